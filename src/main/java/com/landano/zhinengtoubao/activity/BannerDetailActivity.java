/*
 * Shows one web page from the "location" extra, with a loading dialog, an error picture and a
 * title bar. currentState moves between refresh, success and error. updateState(STATE_REFRESH)
 * starts a load, and the WebViewClient callbacks report how it ended. Links are followed inside
 * the screen only for http and https. The back button and the back key step through the web
 * history before closing. Four script objects are exposed to the page for sharing and closing.
 */
package com.landano.zhinengtoubao.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
 * 网页界面：加载 extras 中 "location" 的页面，标题栏显示 "title"（没有时显示网页标题）。
 * 右上角分享当前页面；网页也可通过 shareApi / hjb_wv / share / public 调用分享、返回和跳转。
 */
public class BannerDetailActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private RelativeLayout rlBack;
    private RelativeLayout rlShare;
    private ImageView ivShare;
    private TextView tvTitle;
    private ImageView loadingError;
    private LoadingDialog loadingview;

    private String location;
    private String title;

    final int STATE_SUCEESS = 1;
    final int STATE_ERROR = 2;
    final int STATE_REFRESH = 3;
    /**
     * Stays -1 until the first load. After that, only updateState and the page callbacks change
     * it.
     */
    int currentState = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);

        // init must run first, because getExtrasFromPage writes into tvTitle and initWebView's
        // first load reads location.
        init();
        getExtrasFromPage();
        initWebView();
    }

    private void init() {
        webView = (WebView) findViewById(R.id.wv_banner);
        rlBack = (RelativeLayout) findViewById(R.id.rl_banner_back);
        rlShare = (RelativeLayout) findViewById(R.id.rl_banner_detail_share);
        ivShare = (ImageView) findViewById(R.id.iv_banner_detail_share);
        tvTitle = (TextView) findViewById(R.id.tv_banner_title);
        loadingError = (ImageView) findViewById(R.id.iv_banner_error);

        rlBack.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        loadingError.setOnClickListener(this);
    }

    private void getExtrasFromPage() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            location = bundle.getString("location");
            title = bundle.getString("title");
        }
        // With no title extra the bar stays empty until onPageFinished copies the page's own
        // title.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        // Only the scheme is compared, ignoring case, so "HTTPS" counts. A relative path has no
        // scheme, and "javascript:" has a different one, so both are rejected.
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 与其他网页界面一样使用 Cookie（登录状态）
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            cookieManager.setAcceptCookie(true);
        }
        CookieSyncManager.getInstance().sync();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every new page, including a link followed inside the WebView, clears the earlier
                // success or error before its own outcome is known.
                currentState = STATE_REFRESH;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // When onPageFinished follows onReceivedError for the same load, this check keeps
                // the error picture up instead of showing the broken page.
                if (currentState != STATE_ERROR) {
                    updateState(STATE_SUCEESS);
                }
                // 没有传入标题时显示网页标题
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(view.getTitle())) {
                    tvTitle.setText(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 网页内的链接在本界面打开，其他协议（如 javacript:void(0);）不处理
                if (isWebUrl(url)) {
                    view.loadUrl(url);
                }
                // Returning true for every URL means the WebView never follows a link by itself.
                // Web links are loaded here by hand, and any other scheme is dropped.
                return true;
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                updateState(STATE_ERROR);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        webView.addJavascriptInterface(new JavaScriptInterface(), "shareApi");
        webView.addJavascriptInterface(new ScriptInterface(), "hjb_wv");
        webView.addJavascriptInterface(new ScriptShareInterface(), "share");
        webView.addJavascriptInterface(new ScriptCommInterface(), "public");

        // Starts the first load, or shows the error picture at once when no location came with the
        // intent.
        updateState(STATE_REFRESH);
    }

    /**
     * 根据加载状态切换加载框、错误图与网页的显示。没有可加载的地址时直接显示错误图。
     */
    void updateState(int state) {
        if (state == STATE_REFRESH) {
            currentState = STATE_REFRESH;
            // With no location there is nothing to load, so the state falls through to error,
            // which also hides the WebView.
            if (TextUtils.isEmpty(location)) {
                updateState(STATE_ERROR);
                return;
            }
            // Each refresh takes a new dialog from showDialog, and the success and error branches
            // below dismiss whichever one is current.
            loadingview = showDialog();
            loadingError.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(location);
            return;
        }
        // Success and error both end the loading, so the dialog is closed before the views are
        // switched.
        if (loadingview != null && loadingview.isShowing()) {
            loadingview.dismiss();
        }
        if (state == STATE_SUCEESS) {
            currentState = STATE_SUCEESS;
            webView.setVisibility(View.VISIBLE);
            loadingError.setVisibility(View.GONE);
        } else if (state == STATE_ERROR) {
            currentState = STATE_ERROR;
            loadingError.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * 分享当前页面：标题栏的标题和当前地址。
     */
    private void shareCurrentPage() {
        // getUrl follows links taken inside the page. Before any page has loaded it can be null,
        // and the launch location is shared instead.
        String link = webView.getUrl() != null ? webView.getUrl() : location;
        // The title bar's text becomes the share title, with an empty description and image URL.
        showShare(tvTitle.getText().toString(), "", link, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_banner_back:
                // The title-bar back mirrors the system back key: web history first, then the
                // screen closes.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.rl_banner_detail_share:
            case R.id.iv_banner_detail_share:
                shareCurrentPage();
                break;
            case R.id.iv_banner_error:
                // 点击错误图重新加载
                updateState(STATE_REFRESH);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (loadingview != null && loadingview.isShowing()) {
            loadingview.dismiss();
        }
        super.onDestroy();
    }

    final class JavaScriptInterface {
        /**
         * 网页传来分享内容的 JSON（title、desc、location、image）。
         */
        @JavascriptInterface
        public void shareInfo(String result) {
            // Gson returns null for an empty string, and in that case nothing is shared.
            ShareInfoBean shareInfo = new Gson().fromJson(result, ShareInfoBean.class);
            if (shareInfo != null) {
                showShare(shareInfo.getTitle(), shareInfo.getDesc(), shareInfo.getLocation(), shareInfo.getImage());
            }
        }
    }

    final class ScriptInterface {
        @JavascriptInterface
        public void UmShare(String title, String desc, String link, String imgUrl) {
            // The arguments are passed straight through in showShare's order: title, description,
            // link, image URL.
            showShare(title, desc, link, imgUrl);
        }

        @JavascriptInterface
        public void GoBack() {
            // Closes the screen outright, without stepping through the web history as the back
            // button does.
            finish();
        }
    }
}
