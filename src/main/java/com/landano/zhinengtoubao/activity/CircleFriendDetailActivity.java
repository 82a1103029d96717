/*
 * Shows a detail page passed in the intent inside a WebView, adds app flags to its address, and
 * tracks loading through a state value. That state switches between a loading dialog, an error
 * image and the page. onCreate must run init, then getExtrasFromPage, then initWebView, because
 * the first updateState uses the views from init and loads the Url built from the extras. Page
 * callbacks move the state, and in-page web links are reloaded with an extra query flag. The share
 * button and the page's JavaScript objects both open sharing.
 */
package com.landano.zhinengtoubao.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.ShareInfoBean;
import com.landano.zhinengtoubao.dialog.LoadingDialog;

/**
 * 朋友圈详情界面
 */
public class CircleFriendDetailActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private RelativeLayout ivBack;
    private TextView tvTitle;
    private LoadingDialog loadingview;
    private ImageView loadingError;
    private RelativeLayout rlHomeShare;


    /**
     * Address as received, with the optional "?hd=1" added; the share button shares this value,
     * not Url.
     */
    private String location;
    /**
     * Address that is actually loaded: location plus "&isApp=1", set only when location is http or
     * https.
     */
    private String Url;
    private String title;
    private String content;
    private String picUrl;

    final int STATE_SUCEESS = 1;
    final int STATE_ERROR = 2;
    final int STATE_REFRESH = 3;
    /**
     * -1 means no state has been set yet.
     */
    int currentState = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_friend_detail);

        init();
        getExtrasFromPage();
        initWebView();
    }

    private void init() {
        webView = (WebView) findViewById(R.id.wv_banner);
        ivBack = (RelativeLayout) findViewById(R.id.rl_banner_back);
        tvTitle = (TextView) findViewById(R.id.tv_banner_title);
        loadingError = (ImageView) findViewById(R.id.iv_banner_error);
        rlHomeShare = (RelativeLayout) findViewById(R.id.rl_banner_detail_share);

        ivBack.setOnClickListener(this);
        rlHomeShare.setOnClickListener(this);
    }

    /**
     * 获取传递过来的固定页面的url
     */
    private void getExtrasFromPage() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("location")) {
                location = getIntent().getStringExtra("location");
                // Example: a location ending in ".../free/listFreeInsurances" becomes
                // "...listFreeInsurances?hd=1", and then Url becomes
                // "...listFreeInsurances?hd=1&isApp=1".
                if (location.contains("free/listFreeInsurances")) {
                    location += "?hd=1";
                }
                if (isWebUrl(location)) {
                    Url = location + "&isApp=1";
                }
            }
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (bundle.containsKey("content")) {
                content = bundle.getString("content");
            }
            if (bundle.containsKey("picUrl")) {
                picUrl = bundle.getString("picUrl");
            }
        }
    }

    /**
     * Null-safe; the scheme check ignores case, so "HTTPS" passes, while relative addresses and
     * other schemes return false.
     */
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        if (webView != null) {
            // The loading dialog is created before updateState runs, so the first refresh can show
            // it.
            loadingview = showDialog();
            // 使用软件绘制
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            WebSettings webSettings = webView.getSettings();
            webSettings.setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowFileAccess(false);
            // Caps the app cache at 8 * 1024 * 1024 = 8,388,608 bytes in the app's cache
            // directory.
            webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
            webView.getSettings().setAppCachePath(getCacheDir().getAbsolutePath());
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
                cookieManager.setAcceptCookie(true);     //允许Cookie
                // Session cookies are cleared before the first load, while persistent cookies are
                // kept.
                cookieManager.removeSessionCookie();    //重置Session标示
            }
            CookieSyncManager.getInstance().sync();

            // Starts the first page load and shows the loading dialog.
            updateState(STATE_REFRESH);
        }

        setWebViewClient();
        setWebChromeClient();
        setJsForH5();
    }

    /**
     * 设置WebViewClient，对webView的行为和各种状态回调进行监听及处理
     */
    private void setWebViewClient() {
        if (webView != null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Sets the field directly rather than calling updateState, so a new navigation
                    // clears an earlier error without loading Url again.
                    currentState = STATE_REFRESH;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // onPageFinished still fires after a load error, so the check keeps the error
                    // image from being replaced by the page.
                    if (currentState != STATE_ERROR) {
                        updateState(STATE_SUCEESS);
                    }
                    tvTitle.setText(view.getTitle());
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Example: "page?id=5" becomes "page?id=5&hd=1", "page?" becomes "page?hd=1",
                    // and "page" becomes "page?hd=1"; returning true means non-web links are
                    // consumed and never loaded.
                    if (isWebUrl(url)) {
                        if (url.contains("=")) {
                            url += ("&hd=1");
                        } else if (url.contains("?")) {
                            url += ("hd=1");
                        } else {
                            url += ("?hd=1");
                        }
                        view.loadUrl(url);
                    }

                    return true;
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    updateState(STATE_ERROR);
                }
            });
        }
    }

    /**
     * 设置WebChromeClient，辅助 WebView 处理 JavaScript 的对话框、网站图标、网站标题及网页加载进度等
     */
    private void setWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * 设置JavaScriptInterface(h5页面方法的调用接口)
     */
    private void setJsForH5() {
        if (webView != null) {
            // Four objects are exposed to page scripts under the names "share", "shareApi",
            // "hjb_wv" and "public".
            webView.addJavascriptInterface(new ScriptShareInterface(), "share");
            webView.addJavascriptInterface(new ScriptInterfaceShare(), "shareApi");
            webView.addJavascriptInterface(new ScriptInterface(), "hjb_wv");
            webView.addJavascriptInterface(new BaseActivity.ScriptCommInterface(), "public");
        }
    }

    public class ScriptInterfaceShare {
        @JavascriptInterface
        public void shareInfo(String result) {
            Gson gson = new Gson();
            // Parses the JSON string with Gson and reads title, desc, location and image from it
            // for the share call.
            ShareInfoBean shareInfo = gson.fromJson(result, ShareInfoBean.class);
            showShare(shareInfo.getTitle(), shareInfo.getDesc(), shareInfo.getLocation(), shareInfo.getImage());
        }
    }

    public class ScriptInterface {
        @JavascriptInterface
        public void GoBack() {
            // Lets the page close this screen from JavaScript.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_banner_back:
                // The on-screen back control steps through web history first and closes the screen
                // only at the first page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.rl_banner_detail_share:
                showShare(title, content, location, picUrl);
                break;
        }
    }

    /**
     * 更新页面初始状态
     *
     * @param STATE
     */
    void updateState(int STATE) {
        // Refresh shows the loading dialog, hides the error image and loads Url; every other state
        // dismisses the dialog and shows the page, and the error branch below then hides the page
        // and shows the error image.
        if (STATE == STATE_REFRESH) {
            currentState = STATE_REFRESH;
            if (loadingview != null && !loadingview.isShowing()) {
                loadingview.show();
            }
            loadingError.setVisibility(View.GONE);
            webView.loadUrl(Url);
        } else {
            if (loadingview != null && loadingview.isShowing()) {
                loadingview.dismiss();
            }
            webView.setVisibility(View.VISIBLE);
        }
        // 加载成功
        if (STATE == STATE_SUCEESS) {
            webView.setVisibility(View.VISIBLE);
            loadingError.setVisibility(View.GONE);
        } else if (STATE == STATE_ERROR) {
            // 加载失败
            currentState = STATE_ERROR;
            loadingError.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        boolean back = false;
        // The hardware back key also walks web history first; any other key, or back with no
        // history, goes to the default handling.
        if (webView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            back = true;
        } else {
            back = super.onKeyDown(keyCoder, event);
        }
        return back;
    }
}
