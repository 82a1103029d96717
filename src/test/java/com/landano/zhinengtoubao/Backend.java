package com.landano.zhinengtoubao;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.activity.LoginActivity;
import com.landano.zhinengtoubao.backend.BackendServer;
import com.landano.zhinengtoubao.http.HttpTool;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.manager.AudioManager;
import com.landano.zhinengtoubao.manager.MediaManager;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.AndroidPermissionUtils;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.PageJumpUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the backend stand-in on a free 127.0.0.1 port with the server setting pointing the app
 * at it, waiting for the app's asynchronous requests, and signing a user in the way LoginActivity does.
 */
public final class Backend {

    private static BackendServer server;

    private Backend() {
    }

    /**
     * Starts the stand-in once (call before the app's HttpUrlUtils is first used); every call puts
     * its data back to the seed and leaves no one signed in, so each test starts alike.
     */
    public static synchronized BackendServer start() {
        if (server != null) {
            server.store.reset();
            // each test is a new start of the app's process: its singletons begin anew
            ReflectionHelpers.setStaticField(MyAppManager.class, "myApp", null);
            ReflectionHelpers.setStaticField(HttpTool.class, "httpTool", null);
            ReflectionHelpers.setStaticField(HomeActivity.class, "index", 0);
            ReflectionHelpers.setStaticField(PageJumpUtils.class, "user", null);
            ReflectionHelpers.setStaticField(AndroidPermissionUtils.class, "mUtils", null);
            ReflectionHelpers.setStaticField(AudioManager.class, "mInstance", null);
            ReflectionHelpers.setStaticField(MediaManager.class, "mInstance", null);
            MyAppManager.getMyApp().quitLogin();
            MyApp.loginUrl = "";
        } else {
            try {
                server = new BackendServer().start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("zhinengtoubao.server", server.url());
        }
        return server;
    }

    /** A finger down and up on the middle of the view. */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs the user in as a person would: LoginActivity loads the stand-in's login page, the name is
     * posted from that page (whose answer sets the tgc cookie in the WebView's cookie store), and the
     * page calls the hjb_wv.closeWebView() bridge; waits until LoginActivity has stored the user.
     */
    public static void signIn(String name) {
        start();
        signIn(name, null);
    }

    /** Signs in, as above, through the LoginActivity that the app started with this Intent. */
    public static void signIn(String name, Intent login) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, login).setup();
        final Activity activity = controller.get();
        final WebView webView = (WebView) activity.findViewById(R.id.webview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String url = shadowOf(webView).getLastLoadedUrl();
                return url != null && url.contains("login.page");
            }
        });
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(("name=" + URLEncoder.encode(name, "UTF-8")).getBytes("UTF-8"));
            out.close();
            String cookie = connection.getHeaderField("Set-Cookie");
            if (connection.getResponseCode() != 200 || cookie == null) {
                throw new AssertionError("login refused for " + name);
            }
            CookieManager.getInstance().setCookie(HttpUrlUtils.http, cookie);
            Object bridge = shadowOf(webView).getJavascriptInterface("hjb_wv");
            Method close = bridge.getClass().getMethod("closeWebView");
            close.invoke(bridge);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApp.getLoginInfo() != null && activity.isFinishing();
            }
        });
    }
}
