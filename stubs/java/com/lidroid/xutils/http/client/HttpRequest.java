/*
 * Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils.http.client), written from the app's calls;
 * the real library is not served by any registry. The app names only HttpRequest.HttpMethod; the class
 * itself is the request HttpUtils hands to the DefaultHttpClient. Every method may carry a body, so
 * body parameters the app adds to a GET travel in the body too.
 */
package com.lidroid.xutils.http.client;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpRequest extends HttpEntityEnclosingRequestBase {

    /** The HTTP methods the app sends. */
    public enum HttpMethod {
        GET, POST
    }

    private final HttpMethod method;

    public HttpRequest(HttpMethod method, URI uri) {
        this.method = method;
        setURI(uri);
    }

    @Override
    public String getMethod() {
        return method.name();
    }
}
