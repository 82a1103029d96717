/*
 * Shows a web page in a WebView under a title bar with a back button and a share icon, building
 * the page address from the launching intent's id, title and url extras. onCreate binds the views,
 * reads the extras and then configures the WebView, whose last step, updateState(STATE_REFRESH),
 * shows the loading dialog and loads the address. The WebViewClient callbacks then move
 * currentState to success or error, which toggles the error image and the WebView's visibility.
 * JavaScript bridges let the page share, go back or open the recorder screen, whose result is
 * handed back to the page through a javascript: URL.
 */
package com.landano.zhinengtoubao.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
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
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.dialog.AudioRehearDialog;

public class HomePlanDetailActivity extends BaseActivity implements View.OnClickListener{
	private WebView webView;
	private String URL;
	private RelativeLayout rlBack;
	private ImageView ivShare;
	private TextView tvTitle;
	private String Title;
	private LoadingDialog loadingview;
	private ImageView loadingError;
	/**
	 * Load states used by currentState and updateState; currentState starts at -1, meaning no load
	 * has begun yet.
	 */
	final int STATE_SUCEESS = 1;   
	final int STATE_ERROR   = 2;
	final int STATE_REFRESH = 3;
	/**
	 * Set to STATE_REFRESH when a page starts and to STATE_ERROR on a load error; onPageFinished
	 * reports success only when it is not STATE_ERROR, so the error image stays up after the
	 * failed page finishes.
	 */
	int currentState = -1;
	/**
	 * Plan id from the intent, 0 when the extra is absent; it is read only to build the fallback
	 * address.
	 */
	private int id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_plan_detail);  
		// Order matters: init binds tvTitle before getExtrasData sets its text, and URL must be
		// set before initWebView triggers the first load.
		init();
		getExtrasData();
		initWebView();
		
	}
	private void init() {
		rlBack = (RelativeLayout)findViewById(R.id.rl_plan_detail_back);
		ivShare = (ImageView)findViewById(R.id.iv_plan_detail_share);
		tvTitle = (TextView)findViewById(R.id.tv_plan_title);
		webView = (WebView)findViewById(R.id.wv_plan_detail);
		rlBack.setOnClickListener(this);
		ivShare.setOnClickListener(this);
	}
	private void getExtrasData() {
		if(getIntent().getExtras()!=null){
			if(getIntent().getExtras().containsKey("id")){
				id = getIntent().getIntExtra("id", 0);
			}
			if(getIntent().getExtras().containsKey("title")){
				Title = getIntent().getExtras().getString("title");
				tvTitle.setText(Title);
			}
			if(getIntent().getExtras().getString("url") != null && 
				getIntent().getExtras().getString("url").length() > 0){
				URL = getIntent().getExtras().getString("url");
				// For example, a url of /a.page?1=1&x=2 becomes /a.page?hd=1&x=2, while /a.page
				// becomes /a.page?hd=1.
				if (URL.contains("?1=1")) {
					URL = URL.replace("?1=1", "?hd=1");
				}else{
					URL = getIntent().getExtras().getString("url") + "?hd=1";
				}
			}else{
				// With no usable url extra, id 7 gives HttpUrlUtils.http +
				// /plan/make7.page?hd=1&hf=1.
				URL = HttpUrlUtils.http+"/plan/make"+id+".page?hd=1&hf=1";
			}
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void initWebView() {
		loadingview  =  new  LoadingDialog(this);
		loadingview.show();
		loadingError = (ImageView)findViewById(R.id.iv_plan_error);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		WebSettings settings = webView.getSettings();
		
		// A private app directory named database holds the geolocation permission database.
		String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(dir);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		// The app cache is capped at 8 MB (1024*1024*8 bytes) and kept in the activity's cache
		// directory.
		settings.setAppCacheMaxSize(1024*1024*8);
		settings.setAppCachePath(this.getCacheDir().getAbsolutePath());
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// CookieSyncManager.getInstance, used by sync below, needs createInstance to have been
		// called first.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance(); 
		if (cookieManager != null) { 
			cookieManager.setAcceptCookie(true); 
		} 
		CookieSyncManager.getInstance().sync();
		// Each bridge object is reachable from page scripts under the given global name, for
		// example shareApi.shareInfo(json).
		webView.addJavascriptInterface(new ScriptInterface(),"hjb_wv");
		webView.addJavascriptInterface(new JavaScriptInterface(),"shareApi");
		webView.addJavascriptInterface(new ScriptVoiceInterface(),"voice");
		webView.addJavascriptInterface(new ScriptCommInterface(), "public");
		// Starts the first load: the refresh state shows the loading dialog, hides the error image
		// and loads URL.
		updateState(STATE_REFRESH);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				currentState = STATE_REFRESH;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				//分享
				showOrGoneSharePoint();
				if (url.contains("?") && url.contains("login")) {
					url += "&hd=1";
				}
				if (currentState != STATE_ERROR) {
					updateState(STATE_SUCEESS);
				}
				
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links for which openOtherSiteInBrowser returns true, and the void(0)
				// placeholder, are not loaded here; returning true always keeps the WebView from
				// loading the link on its own.
				if(!openOtherSiteInBrowser(url, URL) && !url.equals("javacript:void(0);")){
					view.loadUrl(url);
					// Navigation page addresses are loaded again with &hd=1 appended to their
					// existing query string.
					if (url.contains("/map/navigation.page?")) {
						view.loadUrl(url+"&hd=1");
					}
				}
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				updateState(STATE_ERROR);
			}
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Grants geolocation when HttpUrlUtils.isSameHost(origin, URL) returns true,
				// without retaining the decision (last argument false).
				callback.invoke(origin, HttpUrlUtils.isSameHost(origin, URL), false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
	}
	/**
	 * Bridge exposed as shareApi: shareInfo parses a JSON string with Gson into ShareInfoBean and
	 * passes its title, desc, location and image to showShare.
	 */
	final class JavaScriptInterface{  
		@SuppressLint("JavascriptInterface") 
		JavaScriptInterface(){}  
		@JavascriptInterface 
		public void shareInfo(String info){
			Gson gson = new Gson();
			ShareInfoBean share = gson.fromJson(info, ShareInfoBean.class);

			showShare(share.getTitle(), share.getDesc(), share.getLocation(), share.getImage());

		}  
	}
	/**
	 * STATE_REFRESH shows the loading dialog, hides the error image and reloads URL; any other
	 * state dismisses the dialog and shows the WebView, after which STATE_SUCEESS hides the error
	 * image while STATE_ERROR records the error, shows the error image and hides the WebView
	 * again. loadingError must already be bound, which initWebView does before its first call.
	 */
	void updateState(int state) {
		if (state == STATE_REFRESH) {
			currentState = STATE_REFRESH;
			if (loadingview !=null && !loadingview.isShowing()) {
				loadingview.show();
			}
			loadingError.setVisibility(View.GONE);
			webView.loadUrl(URL);
		} else {
			if (loadingview !=null && loadingview.isShowing()) {
				loadingview.dismiss();
			}
			webView.setVisibility(View.VISIBLE);
		}
		if (state == STATE_SUCEESS) {
			webView.setVisibility(View.VISIBLE);
			loadingError.setVisibility(View.GONE);
		} else if (state == STATE_ERROR) {
			currentState = STATE_ERROR;
			if (loadingview !=null && loadingview.isShowing()) {
				loadingview.dismiss();
			}
			loadingError.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first; with no history it finishes the activity
		// and still lets the base class handle the key.
		boolean flag = false;
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goBack();
			flag = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * The share icon is visible only while the WebView's current address contains /plan/detail; a
	 * null WebView or address leaves it unchanged.
	 */
	public void showOrGoneSharePoint() {
		if (webView!=null && webView.getUrl()!=null) {
			if (webView.getUrl().contains("/plan/detail")) {
				findViewById(R.id.iv_plan_detail_share).setVisibility(View.VISIBLE);
			}else {
				findViewById(R.id.iv_plan_detail_share).setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Bridge exposed as voice: action2 opens RecorderActivity for a plan and user, bringing an
	 * existing instance to the front, and the result returns through onActivityResult.
	 */
	public class ScriptVoiceInterface {

		@JavascriptInterface 
		public void action2(String planId,String userId) {
			Intent intent = new Intent();
			intent.setClass(HomePlanDetailActivity.this, RecorderActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("from", AudioRehearDialog.FROM_PLAN);
			intent.putExtra("planId", planId);
			intent.putExtra("userId", userId);
			startActivityForResult(intent, 0);
		}
	}
	/**
	 * Bridge exposed as hjb_wv, letting the page start a share or step back the same way the back
	 * button does.
	 */
	public class ScriptInterface {
		@JavascriptInterface 
		public void UmShare(String title, String desc, String link, String imgUrl) {
			showShare(title, desc, link, imgUrl);
		}

		@JavascriptInterface 
		public void GoBack() {
			// Bridge calls come on a background thread; the web view is only used on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (webView!=null) {
						if (webView.canGoBack()) {
							webView.goBack();
						}else {
							finish();
						}
					} else {
						finish();
					}
				}
			});
		}
	}
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (webView!=null &&data!=null) {
			String name=data.getStringExtra("name");
			String time=data.getStringExtra("time");
			String id=data.getStringExtra("id");
			String cc = id+","+name+","+time;
			Log.e("tag", cc);
			webView.loadUrl("javascript:voiceItem('"+escapeJs(id)+","+escapeJs(name)+","+escapeJs(time)+"')");
		}

	}
	// Escapes a value for use inside a single-quoted JavaScript string
	private static String escapeJs(String value) {
		// A null becomes the text null inside the quotes, so a missing id gives
		// voiceItem('null,a,3').
		if (value == null) {
			return "null";
		}
		// Backslashes are doubled before quotes are escaped so the backslash added for a quote is
		// not doubled again; it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_plan_detail_back:
			if (webView.canGoBack()) {
				webView.goBack();
				// Rechecks the share icon at once; onPageFinished checks it again once the earlier
				// page has loaded.
				showOrGoneSharePoint();
			}else {
				finish();
			}
			break;
		case R.id.iv_plan_detail_share:
			// The share icon asks the page to run its own shareInfo() script function.
			webView.loadUrl("javascript:shareInfo()");
			break;
		default:
			break;
		}
	}
	
	
}
