/*
 * Hosts the login web page and checks the login status with the server. onCreate configures the
 * WebView, clears session cookies and either loads MyApp.loginUrl or, when that is empty, calls
 * getUserInfo to ask whether the user is already logged in. getUserInfo parses the reply: a
 * logged-in user is stored in MyApp and the activity finishes, otherwise the returned login
 * address is loaded. The page can rerun that check through the hjb_wv bridge's closeWebView.
 */
package com.landano.zhinengtoubao.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private WebView webView;
	private String url;
	private UserBean user;
	private HttpUtils http;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);  
		http = MyAppManager.getMyApp().getHttpUtils();
		// Starts from the shared static login address; getUserInfo may replace both this field and
		// MyApp.loginUrl.
		url = MyApp.loginUrl;

		Log.e("tag", "url = " + url);
		webView = (WebView)findViewById(R.id.webview);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		WebSettings settings = webView.getSettings();

		String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(dir);
		settings.setDomStorageEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(true);
		settings.setLoadWithOverviewMode(true);
		settings.setAppCacheMaxSize(1024*1024*8);
		settings.setAppCachePath(this.getCacheDir().getAbsolutePath());
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance(); 
		if (cookieManager != null) { 
			cookieManager.setAcceptCookie(true);  
			// Session cookies are dropped so the login page starts without an earlier session.
			cookieManager.removeSessionCookie(); 
		} 
		CookieSyncManager.getInstance().sync();
		cookieManager.getCookie(HttpUrlUtils.http);

		// With no known login address, the server is asked for the status and, when not logged in,
		// for the address to load.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);

		} else {
			getUserInfo();
		}

		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				dismissDialog();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A loading dialog is shown for each page start and dismissed when that page
				// finishes.
				showDialog();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(!url.equals("javacript:void(0);")){
					view.loadUrl(url);
				}

				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

			}
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling stops the load of a page whose certificate check failed.
				handler.cancel(); 
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// The url here is the field, so the host check follows whatever address
				// getUserInfo last stored.
				callback.invoke(origin, HttpUrlUtils.isSameHost(origin, url), false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});

		webView.addJavascriptInterface(new ScriptInterface(),"hjb_wv");
		webView.addJavascriptInterface(new ScriptCommInterface(), "public");
	}
	/**
	 * Message 0 reloads the current url on the thread that created the handler; getUserInfo
	 * removes any pending 0 before sending one, so at most one such reload waits.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what==0 && webView !=null) {
				webView.loadUrl(url);
			}
			return false;
		}
	});
	/**
	 * Only replies containing isLogin with status "0" are parsed; the result value is read as a
	 * string and turned into a UserBean. A logged-in user updates MyApp's login flag, teacher
	 * flag, login address and login info before finishing; otherwise the new login address is
	 * loaded both through the handler and directly below.
	 */
	private void getUserInfo() {
		http = MyAppManager.getMyApp().getHttpUtils();
		http.send(HttpRequest.HttpMethod.GET, HttpUrlUtils.MyUrl.MY_IS_LOGIN,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String json = response.result;
				if (json == null) {
					return;
				}
				try {
					if (json.contains("isLogin")) {
						JSONObject result = new JSONObject(json);
						String status = result.getString("status");
						if (status != null && status.equals("0")) {
							String data = result.getString("result");
							Log.e("tag", data);
							Gson gson = new Gson();
							user = gson.fromJson(data,
									new TypeToken<UserBean>() {
									}.getType());
							if (user!=null) {
								if (user.isLogin()) {
									MyApp.isLogin = true;
									MyAppManager.getMyApp().isTeacher = user.isLecturer();
									MyApp.loginUrl = user.getLoginUrl();
									MyApp.setLoginInfo(user);
									LoginActivity.this.finish();
								} else {
									MyApp.isLogin = false;
									MyApp.loginUrl = user.getLoginUrl();
									url = user.getLoginUrl();
									
									handler.removeMessages(0);
									handler.sendEmptyMessage(0);
									if (!TextUtils.isEmpty(url)) {
										webView.loadUrl(url);
									} else {
										showToast("服务器错误");
									}
								}
							}

						} else {
							// Also reached when status is not "0"; a reply without isLogin is
							// ignored with no message.
							showToast("服务器错误");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("服务器错误");
				} finally {
					// Runs on every path through the reply, including parse failures, so the
					// dialog never stays up after a reply.
					dismissDialog();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("网络连接失败");
			}
		});
	}
	/**
	 * Bridge exposed as hjb_wv: closeWebView reruns the login check, and GoBack closes the screen.
	 */
	public class ScriptInterface {
		@JavascriptInterface 
		public void UmShare(String title, String desc, String link, String imgUrl) {
			showShare(title, desc, link, imgUrl);
		}
		@JavascriptInterface 
		public void closeWebView() {
			getUserInfo();
		}

		@JavascriptInterface 
		public void GoBack() {
			LoginActivity.this.finish();

		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Override
	protected void onDestroy() {
		// Clearing dialog makes any later dismissDialog call a no-op.
		dialog = null;
		super.onDestroy();
	}

	private void dismissDialog() {
		if (dialog!=null) {
			dialog.dismiss();
		}
	}
	
}
