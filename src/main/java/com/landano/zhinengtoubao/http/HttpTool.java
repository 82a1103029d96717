/*
 * Sends the app's HTTP requests through one lazily created instance that wraps the app's shared
 * xUtils HttpUtils. Before each request, setCookie copies the WebView cookies for the base URL
 * into the client's cookie store. getHttpHead then builds a JSON head with version data, the "tgc"
 * cookie, the user id and a timestamp, and the parameter map becomes a JSON body. Both strings
 * pass through XXTEA.encryptData and are sent as the query parameters "head" and "body"; uploads
 * also attach files as body parameters.
 */
package com.landano.zhinengtoubao.http;

import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cyraren.framework.utils.xxtea.XXTEA;
import com.google.gson.Gson;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.http.callback.BaseCallBack;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * 自定义单例网络上传类
 */
public class HttpTool {
    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static HttpTool httpTool;
    private   HttpUtils http;

    public int versionCode;
    public String versionName;
    public String osVersion;

    /**
     * Version and OS values are read once here, and every request head reuses them.
     */
    private HttpTool() {
        http = MyAppManager.getMyApp().getHttpUtils();
        versionCode = Utils.getAppVersion(MyApp.getContext());
        versionName = Utils.getAppVersionName(MyApp.getContext()) + "";
        osVersion = Utils.getAndroidVersion();
    }

    public static HttpTool getInstance() {
        if (httpTool == null) {
            httpTool = new HttpTool();
        }
        return httpTool;
    }


    /**
     * post请求
     * @param url             地址
     * @param bodyParams      body参数
     * @param callBack        回调
     */
    public void post(String url, Map<String, Object> bodyParams , final BaseCallBack callBack) {

        // Must run before getHttpHead, so that getTgc also sees the cookies just copied from the
        // WebView.
        setCookie(http);

        Gson gson = new Gson();
        RequestParams params=new RequestParams();
        params.addHeader("Content-Type", "application/json");

        //获取请求头
        String head = getHttpHead(http.getHttpClient());
        String body = gson.toJson(bodyParams);

        //加密
        head = XXTEA.encryptData(head);
        body = XXTEA.encryptData(body);

        // Even for POST, head and body go as query string parameters rather than as a request
        // entity.
        params.addQueryStringParameter("head",head);
        params.addQueryStringParameter("body",body);

        http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }


    /**
     * get请求
     * @param url           地址
     * @param bodyParams    请求body参数
     * @param callBack      回调
     */
    public void get(String url, Map<String, Object> bodyParams, final BaseCallBack callBack) {
        setCookie(http);

        Gson gson = new Gson();
        RequestParams params = new RequestParams();

        params.addHeader("Content-Type", "application/json");

        //获取请求头
        String head = getHttpHead(http.getHttpClient());
        String body = gson.toJson(bodyParams);

        //加密
        head = XXTEA.encryptData(head);
        body = XXTEA.encryptData(body);

        params.addQueryStringParameter("head",head);
        params.addQueryStringParameter("body",body);

        http.send(HttpRequest.HttpMethod.GET, url, params, callBack);
    }


    /**
     * 上传图片和文字
     * @param url             地址
     * @param bodyParams    请求body参数
     * @param fileParams    请求body中的图片
     * @param callBack        回调
     */

    public void updataFile(String url, Map<String, Object> bodyParams ,Map<String, File> fileParams, final BaseCallBack callBack) {

        setCookie(http);

        Gson gson = new Gson();
        RequestParams params=new RequestParams();

        //获取请求头
        String head = getHttpHead(http.getHttpClient());
        String body = gson.toJson(bodyParams);

        //加密
        head = XXTEA.encryptData(head);
        body = XXTEA.encryptData(body);

        params.addQueryStringParameter("head",head);
        params.addQueryStringParameter("body",body);

        // fileParams must not be null. Each entry becomes a file body parameter named by its key,
        // alongside the encrypted query parameters.
        Iterator<Map.Entry<String,File>> iterator = fileParams.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String,File> m = iterator.next();
            params.addBodyParameter(m.getKey(),m.getValue());
        }

        http.send(HttpRequest.HttpMethod.POST, url, params, callBack);

    }


    /**
     * 加入cookie
     */

    public void setCookie(HttpUtils http) {


        // The cast requires the HttpUtils client to be a DefaultHttpClient, and getTgc relies on
        // the same.
        DefaultHttpClient httpClient = (DefaultHttpClient) http.getHttpClient();

        CookieSyncManager.createInstance(MyApp.getContext());
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        // The WebView returns the cookies for the base URL as one "name=value; name=value" string,
        // or null when there are none.
        String cookie = cm.getCookie(HttpUrlUtils.http);
        CookieSyncManager.getInstance().sync();

        if (cookie != null && !cookie.equals("")) {
            String[] ca = cookie.split(";");
            for (String s : ca) {
                if (s != null && !s.equals("")) {
                    // 只按第一个"="拆分，保留值中的"="
                    String[] rs = s.split("=", 2);
                    if (rs.length < 2) {
                        continue;
                    }
                    // Names and values are trimmed. For example, " lang=zh" becomes the cookie
                    // lang with value zh, and "tgc=ab=" keeps the value "ab=". A piece with no "="
                    // was already skipped above.
                    BasicClientCookie b = new BasicClientCookie(rs[0].trim(), rs[1].trim());
                    // Each cookie is scoped to the host of the base URL with path "/", so it
                    // covers every path on that host.
                    b.setDomain(Uri.parse(HttpUrlUtils.http).getHost());
                    b.setPath("/");
                    httpClient.getCookieStore().addCookie(b);
                }
            }
            // Hands the filled store to HttpUtils, so the following send carries these cookies.
            http.configCookieStore(httpClient.getCookieStore());
        }

    }

    /**
     * 获取每个请求时共有的请求头
     * */
    public String getHttpHead(HttpClient httpClient) {
        HttpHead httpHead = new HttpHead();
        httpHead.setVersion(versionName);
        httpHead.setVersionCode(versionCode);
        httpHead.setOsVersion(osVersion);
        httpHead.setTgc(getTgc(httpClient));

        UserBean user = MyApp.getLoginInfo();
        // -1 stands for no logged-in user.
        int userId = user != null ? user.getUserId() : -1;
        httpHead.setUserId(userId);
        httpHead.setNow(System.currentTimeMillis());

        Gson gson = new Gson();
        return gson.toJson(httpHead);
    }

    /**
     * 从返回的cookie中获取当前用户的凭证
     */
    public String getTgc(HttpClient httpClient){

        DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpClient;
        List<Cookie> cookie = defaultHttpClient.getCookieStore().getCookies();
        // The first cookie named exactly "tgc" wins. With no such cookie, the head carries an
        // empty tgc.
        for (Cookie c : cookie) {
            if(c.getName().equals("tgc")) {
                return c.getValue();
            }
        }
        return "";
    }
}
