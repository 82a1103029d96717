/*
 * Shows one web page in a WebView, with a loading dialog, an error picture and the page's own
 * title in the bar. onCreate looks up the views, asks getPageUrl for the address, sets up the
 * WebView and then loads. Tapping the error picture retries the same address. isError links
 * loadPage and the WebViewClient callbacks. MyInviteActivity and MyPlanCreatedActivity only
 * replace getPageUrl.
 */
package com.landano.zhinengtoubao.activity.study;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseWebActivity;
import com.landano.zhinengtoubao.dialog.LoadingDialog;

/**
 * 学习中心--文章详情
 * <p>
 * Shows the page at the "url" extra (an article of the study lists or ticker). The title bar
 * takes the page's own title; back steps through the web history before closing.
 */
public class StudyWebActivity extends BaseWebActivity implements View.OnClickListener {

    private RelativeLayout rlBack;
    private TextView tvTitle;
    private WebView webView;
    private ImageView ivError;
    private LoadingDialog dialog;
    /**
     * Read once in onCreate. shouldOverrideUrlLoading also passes it along with each link.
     */
    private String url;
    /**
     * Set when the page fails to load, so onPageFinished keeps the error picture up.
     */
    private boolean isError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_web);
        init();
        // Called after init and before initWebView, so an override runs before the WebView is set
        // up.
        url = getPageUrl();
        initWebView();
        loadPage();
    }

    /** The page to show: the "url" extra; the fixed pages of the my tab override it. */
    protected String getPageUrl() {
        // Returns null when the activity was started without extras or without "url", and loadPage
        // then shows the error picture.
        return getIntent().getExtras() != null ? getIntent().getExtras().getString("url") : null;
    }

    private void init() {
        rlBack = (RelativeLayout) findViewById(R.id.rl_study_web_back);
        tvTitle = (TextView) findViewById(R.id.tv_study_web_title);
        webView = (WebView) findViewById(R.id.wv_study);
        ivError = (ImageView) findViewById(R.id.iv_study_web_error);
        rlBack.setOnClickListener(this);
        ivError.setOnClickListener(this);
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The page is shown with the cookies the login left in the WebView.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            cookieManager.setAcceptCookie(true);
        }
        CookieSyncManager.getInstance().sync();

        // This one-argument init is the base class's WebView setup, not this class's own init().
        init(webView);
        webView.addJavascriptInterface(new ScriptCommInterface(), "public");
        webView.addJavascriptInterface(new ScriptShareInterface(), "share");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Only non-null titles replace the bar text, so otherwise the earlier title stays.
                if (title != null) {
                    tvTitle.setText(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A dialog is opened for every page start, including links followed inside the
                // page.
                dialog = showDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                closeDialog();
                if (!isError) {
                    webView.setVisibility(View.VISIBLE);
                    ivError.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The parameter url hides the field, so StudyWebActivity.this.url is the page the
                // screen opened with. Unless openOtherSiteInBrowser takes the link, it loads in
                // this WebView, and returning true stops the WebView from loading it a second
                // time.
                if (!openOtherSiteInBrowser(url, StudyWebActivity.this.url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Stays true until loadPage runs again, so later pages finishing in this WebView
                // also leave the error picture up.
                isError = true;
                closeDialog();
                webView.setVisibility(View.GONE);
                ivError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Loads the url; without one the error picture is shown.
     */
    private void loadPage() {
        // Cleared before the retry so that a successful reload can show the WebView again.
        isError = false;
        if (url != null && !url.isEmpty()) {
            ivError.setVisibility(View.GONE);
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            ivError.setVisibility(View.VISIBLE);
        }
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_study_web_back:
                // The title-bar back matches the system back key below: web history first, then
                // close.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_study_web_error:
                // A tap on the error picture tries the page again.
                loadPage();
                break;
            default:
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
        // Closing here keeps the dialog from outliving the activity's window.
        closeDialog();
        super.onDestroy();
    }
}
