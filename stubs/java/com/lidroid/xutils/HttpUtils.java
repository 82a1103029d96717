/*
 * Stand-in for xUtils 2's HttpUtils, written from the app's calls; the real library is not served by
 * any registry. A working HTTP client: every send goes through the DefaultHttpClient (httpclient 4.5)
 * that getHttpClient() hands out, so the cookies the app puts into its cookie store are sent. The
 * request runs on a worker thread; the RequestCallBack is called on the main thread (onStart,
 * onLoading while a multipart body is uploaded, then onSuccess with the body text or onFailure for an
 * I/O error or an HTTP status of 300 or more). Query parameters are appended to the URL; body
 * parameters go url-encoded, or as multipart/form-data when a File is among them. No responses are
 * cached: every send reaches the server.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Every HttpUtils owns one pooled DefaultHttpClient with the given timeouts, and all instances
 * queue their requests onto one shared set of five worker threads. send posts onStart to the main
 * looper and then queues execute, which builds the request, reads the whole body and posts either
 * onSuccess or onFailure back through mainHandler. buildBody picks the request body from the
 * parameter values; progress reaches onLoading only from MultipartEntity.writeTo.
 */
@SuppressWarnings("deprecation")
public class HttpUtils {

    private static final int THREADS = 5;

    /** Worker threads shared by every HttpUtils; daemon threads, so they never keep a process alive. */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(THREADS, THREADS,
            30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "HttpUtils #" + count.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }
            });

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private final DefaultHttpClient httpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String responseTextCharset = "UTF-8";
    private long currentHttpCacheExpiry;

    /**
     * @param connTimeout connection and read timeout in milliseconds
     */
    public HttpUtils(int connTimeout) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, connTimeout);
        HttpConnectionParams.setSoTimeout(params, connTimeout);
        PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager();
        connectionManager.setDefaultMaxPerRoute(THREADS * 2);
        connectionManager.setMaxTotal(THREADS * 4);
        httpClient = new DefaultHttpClient(connectionManager, params);
    }

    /** The client every send uses; it is a DefaultHttpClient owning the cookie store. */
    public HttpClient getHttpClient() {
        return httpClient;
    }

    public void configCookieStore(CookieStore cookieStore) {
        httpClient.setCookieStore(cookieStore);
    }

    /**
     * Kept as a setting only: this replacement caches no responses, so a repeated GET always
     * reaches the server.
     */
    public void configCurrentHttpCacheExpiry(long currRequestExpiry) {
        // In xUtils 2 this value sets how long a GET response is served from its in-memory cache;
        // here it is only stored.
        this.currentHttpCacheExpiry = currRequestExpiry;
    }

    /** Charset for response bodies whose Content-Type names none. */
    public void configResponseTextCharset(String charsetName) {
        if (charsetName != null && charsetName.length() > 0) {
            this.responseTextCharset = charsetName;
        }
    }

    public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing, unlike xUtils 2, whose send returns an HttpHandler that can cancel the
     * request, so here a queued request always runs to its end. Only String callbacks are
     * accepted, while xUtils 2's send is generic over the result type.
     */
    public void send(final HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                execute(method, url, params, callBack);
            }
        });
    }

    private void execute(HttpMethod method, String url, RequestParams params,
                         final RequestCallBack<String> callBack) {
        HttpEntity responseEntity = null;
        try {
            List<NameValuePair> query = params != null
                    ? params.getQueryStringParams() : new ArrayList<NameValuePair>();
            HttpRequest request = new HttpRequest(method, toUri(appendQuery(url, query)));
            if (params != null) {
                for (Header header : params.getHeaders()) {
                    request.addHeader(header);
                }
                // A GET carries no body: its body parameters are dropped.
                HttpEntity body = method == HttpMethod.GET ? null : buildBody(params.getBodyParams(), callBack);
                if (body != null) {
                    request.setEntity(body);
                }
            }
            HttpResponse response = httpClient.execute(request);
            int status = response.getStatusLine().getStatusCode();
            responseEntity = response.getEntity();
            String text = responseEntity != null
                    ? EntityUtils.toString(responseEntity, responseTextCharset) : "";
            if (status >= 300) {
                String reason = response.getStatusLine().getReasonPhrase();
                String msg = status + " " + (reason != null ? reason : "");
                deliverFailure(callBack, new HttpException(msg), msg);
            } else {
                final ResponseInfo<String> info = new ResponseInfo<String>(text);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(info);
                    }
                });
            }
        } catch (Exception e) {
            EntityUtils.consumeQuietly(responseEntity);
            String msg = e.getMessage() != null ? e.getMessage() : e.toString();
            deliverFailure(callBack, new HttpException(msg, e), msg);
        }
    }

    private void deliverFailure(final RequestCallBack<String> callBack, final HttpException error,
                                final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    /** Adds the query parameters to the URL, after its own query if it has one. */
    static String appendQuery(String url, List<NameValuePair> query) {
        if (query.isEmpty()) {
            return url;
        }
        String encoded = URLEncodedUtils.format(query, "UTF-8");
        String separator;
        if (url.indexOf('?') < 0) {
            separator = "?";
        } else if (url.endsWith("?") || url.endsWith("&")) {
            separator = "";
        } else {
            separator = "&";
        }
        return url + separator + encoded;
    }

    /** Parses the URL, quoting characters (e.g. spaces or Chinese text) that a URI may not hold. */
    static URI toUri(String url) throws URISyntaxException, IOException {
        try {
            return new URI(url);
        } catch (URISyntaxException e) {
            URL u = new URL(url);
            return new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(),
                    u.getQuery(), u.getRef());
        }
    }

    /** Null without body parameters, multipart when a File is among them, else url-encoded. */
    private HttpEntity buildBody(List<Map.Entry<String, Object>> bodyParams,
                                 RequestCallBack<String> callBack) throws IOException {
        if (bodyParams.isEmpty()) {
            return null;
        }
        boolean hasFile = false;
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> param : bodyParams) {
            if (param.getValue() instanceof File) {
                hasFile = true;
            } else {
                form.add(new BasicNameValuePair(param.getKey(), (String) param.getValue()));
            }
        }
        if (hasFile) {
            return new MultipartEntity(bodyParams, callBack);
        }
        return new UrlEncodedFormEntity(form, "UTF-8");
    }

    /**
     * A multipart/form-data body: text parts as UTF-8 text, File parts with their file name and a
     * content type guessed from it. Reports upload progress through onLoading.
     */
    private final class MultipartEntity extends AbstractHttpEntity {

        private final Charset utf8 = Charset.forName("UTF-8");
        private final String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
        private final List<byte[]> heads = new ArrayList<byte[]>();
        private final List<Object> contents = new ArrayList<Object>();
        private final byte[] tail;
        private final RequestCallBack<String> callBack;

        MultipartEntity(List<Map.Entry<String, Object>> params, RequestCallBack<String> callBack) {
            this.callBack = callBack;
            setContentType("multipart/form-data; boundary=" + boundary);
            for (Map.Entry<String, Object> param : params) {
                Object value = param.getValue();
                StringBuilder head = new StringBuilder();
                head.append("--").append(boundary).append("\r\n");
                head.append("Content-Disposition: form-data; name=\"").append(quote(param.getKey())).append('"');
                if (value instanceof File) {
                    File file = (File) value;
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    head.append("; filename=\"").append(quote(file.getName())).append("\"\r\n");
                    head.append("Content-Type: ").append(type != null ? type : "application/octet-stream");
                    contents.add(file);
                } else {
                    head.append("\r\nContent-Type: text/plain; charset=UTF-8");
                    contents.add((value != null ? (String) value : "").getBytes(utf8));
                }
                head.append("\r\n\r\n");
                heads.add(head.toString().getBytes(utf8));
            }
            tail = ("--" + boundary + "--\r\n").getBytes(utf8);
        }

        private String quote(String s) {
            return s == null ? "" : s.replace("\"", "%22").replace("\r", "").replace("\n", "");
        }

        @Override
        public boolean isRepeatable() {
            return true;
        }

        @Override
        public long getContentLength() {
            long length = tail.length;
            for (int i = 0; i < heads.size(); i++) {
                Object content = contents.get(i);
                length += heads.get(i).length + 2;
                length += content instanceof File ? ((File) content).length() : ((byte[]) content).length;
            }
            return length;
        }

        @Override
        public InputStream getContent() {
            throw new UnsupportedOperationException("multipart body is written, not read");
        }

        @Override
        public boolean isStreaming() {
            return false;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            final long total = getContentLength();
            long written = 0;
            long lastReport = 0;
            byte[] newline = "\r\n".getBytes(utf8);
            byte[] buffer = new byte[8192];
            for (int i = 0; i < heads.size(); i++) {
                out.write(heads.get(i));
                written += heads.get(i).length;
                Object content = contents.get(i);
                if (content instanceof File) {
                    InputStream in = new FileInputStream((File) content);
                    try {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            written += n;
                            long now = System.currentTimeMillis();
                            if (now - lastReport >= 100) {
                                lastReport = now;
                                reportProgress(total, written);
                            }
                        }
                    } finally {
                        in.close();
                    }
                } else {
                    out.write((byte[]) content);
                    written += ((byte[]) content).length;
                }
                out.write(newline);
                written += newline.length;
            }
            out.write(tail);
            written += tail.length;
            out.flush();
            reportProgress(total, written);
        }

        private void reportProgress(final long total, final long current) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(total, current, true);
                }
            });
        }
    }
}
