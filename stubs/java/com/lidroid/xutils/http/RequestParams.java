/*
 * Stand-in for xUtils 2's RequestParams, written from the app's calls; the real library is not served
 * by any registry. Collects the headers, query string parameters and body parameters (text or File)
 * of one request; HttpUtils appends the query parameters to the URL and sends the body parameters
 * url-encoded, or as multipart/form-data when a File is among them.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

    private final List<Header> headers = new ArrayList<Header>();
    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
    /** Body parameters in the order added; a value is a String or a File. */
    private final List<Map.Entry<String, Object>> bodyParams = new ArrayList<Map.Entry<String, Object>>();

    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleImmutableEntry<String, Object>(name, value));
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new AbstractMap.SimpleImmutableEntry<String, Object>(name, file));
    }

    /** For HttpUtils. */
    public List<Header> getHeaders() {
        return headers;
    }

    /** For HttpUtils. */
    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    /** For HttpUtils: entries whose value is a String or a File. */
    public List<Map.Entry<String, Object>> getBodyParams() {
        return bodyParams;
    }
}
