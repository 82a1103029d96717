/*
 * Opens a page named by the intent's title and url extras in a WebView, with xUtils injecting the
 * views and the click handler. show loads the page only when HttpUrlUtils reports a connection;
 * otherwise it shows the disconnect image, and tapping that image retries show once a connection
 * is back. The page can share or close the screen through the hjb_wv bridge.
 */
package com.landano.zhinengtoubao.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PushActivity extends BaseActivity{
	/**
	 * The annotated views are bound by ViewUtils.inject in onCreate and are null before that.
	 */
	@ViewInject(R.id.tv_push_title)
	private  TextView tvTitle;
	@ViewInject(R.id.wb_push)
	private WebView wbPush;
	@ViewInject(R.id.iv_push_disconnect)
	private ImageView ivShow;
	private String title = null;
	private String url = null; 
	/**
	 * Null until show runs while online; the disconnect click uses this to tell whether the page
	 * was ever started.
	 */
	private LoadingDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push);
		ViewUtils.inject(this);
		show();
	}
	public void show() {
		if (HttpUrlUtils.isNetConnection(this)) {
			if (getIntent()!= null) {
				title = getIntent().getStringExtra("title");
				// HttpUrlUtils.disTop is appended to the url extra before loading.
				url = getIntent().getStringExtra("url")+HttpUrlUtils.disTop;
				tvTitle.setText(title);
			}
			// The dialog is dismissed in onPageFinished, on every finished page.
			dialog = showDialog();
			
			init();
		} else {
			
			ivShow.setVisibility(View.VISIBLE);
		}
	}
	public void init() {
		WebSettings wbSettings = wbPush.getSettings();
		wbSettings.setJavaScriptEnabled(true); 
		wbSettings.setDomStorageEnabled(true);
		wbSettings.setAllowFileAccess(true); 
		wbSettings.setAppCacheMaxSize(1024*1024*8);
		wbSettings.setAppCachePath(this.getCacheDir().getAbsolutePath());
		wbSettings.setAppCacheEnabled(true);
		wbSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance(); 
		if (cookieManager != null) { 
			cookieManager.setAcceptCookie(true); 
		} 
		CookieSyncManager.getInstance().sync();
		
		wbPush.loadUrl(url);
		wbPush.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				dialog.dismiss();
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load of a page whose certificate check failed.
				handler.cancel(); 
			}
		});
		wbPush.addJavascriptInterface(new ScriptInterface(),"hjb_wv");
		wbPush.addJavascriptInterface(new ScriptCommInterface(), "public");
	}
	
	public class ScriptInterface {
		@JavascriptInterface 
		public void UmShare(String title, String desc, String link, String imgUrl) {
			showShare(title, desc, link, imgUrl);//分享到友盟
		}
		/**
		 * Always ends by finishing the activity, whether or not the WebView had history to step
		 * back through.
		 */
		@JavascriptInterface 
		public void GoBack() {
			// Bridge calls come on a background thread; the web view is only used on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (wbPush!=null) {
						if (wbPush.canGoBack()) {
							wbPush.goBack();
						}
					}
					Log.e("tag", "GoBack");
					finish();
				}
			});
		}
	}
	/**
	 * The back image steps through WebView history before closing; the disconnect image retries
	 * loading only when a connection is now available.
	 */
	@OnClick({ R.id.iv_push_back,R.id.iv_push_disconnect})
	public void click(View view) {
		
		switch (view.getId()) {
		case R.id.iv_push_back:
			if (wbPush.canGoBack()) {
				wbPush.goBack();
			}else {
				finish();
			}
			break;
		case R.id.iv_push_disconnect:
			if (HttpUrlUtils.isNetConnection(this)) {
				
				ivShow.setVisibility(View.GONE);
				if (dialog == null) {
					// show() also reads the title and page from the intent, which an offline start
					// skipped.
					show();
				}
			} else {
				showToast("刷新失败,请检查网络设置...");
			}
			break;
		default:
			break;
		}
	}
}
