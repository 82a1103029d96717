package com.landano.zhinengtoubao.activity;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.landano.zhinengtoubao.bean.ShareInfoBean;

public class BaseWebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Page scripts call these objects by the names hjb_wv, shareApi and share, so renaming them
     * breaks the H5 pages. Subclasses hand in their web view before adding bridges of their own.
     */
    protected void init(WebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(new ScriptInterface(), "hjb_wv");
        webView.addJavascriptInterface(new JavaScriptInterface(), "shareApi");
        webView.addJavascriptInterface(new ScriptShareInterface(), "share");
    }

    /**
     * share
     * <p/>
     * 分享js
     */
    final class JavaScriptInterface {
        @JavascriptInterface
        public void shareInfo(String url) {
            Gson gson = new Gson();
            // The argument is JSON, not a URL. Malformed input throws, and location becomes the
            // share link.
            ShareInfoBean shareInfoBean = gson.fromJson(url, ShareInfoBean.class);
            showShare(shareInfoBean.getTitle(), shareInfoBean.getDesc(), shareInfoBean.getLocation(), shareInfoBean.getImage());
        }
    }

    final class ScriptInterface {
        @JavascriptInterface
        public void UmShare(String title, String desc, String link, String imgUrl) {
            showShare(title, desc, link, imgUrl);

        }

        @JavascriptInterface
        public void GoBack() {
            // Bridge calls come on a background thread; the web view is only used on the UI
            // thread. Web history is popped first, and the activity finishes only when there is none.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            });
        }


    }

}
