/*
 * Shows one web page in a WebView with a title bar, a loading dialog, an error image and a share
 * popup. The page URL is built from the intent's "url" extra. currentState tracks loading, success
 * and error; updateState and the WebViewClient callbacks keep it in step with what is on screen.
 * Script objects registered on the WebView let the page share, open RecorderActivity, and go back
 * or close the activity. A recording result comes back through onActivityResult into the page's
 * voiceItem function.
 */
package com.landano.zhinengtoubao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.ShareInfoBean;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.dialog.AudioRehearDialog;

public class HomeMoreActivity extends BaseActivity {
	private WebView webView;
	private String Title;
	private String URL;
	private RelativeLayout rlBack, rlHome, rlShare;
	private TextView tvTitle;
	private LoadingDialog loadingview;
	/**
	 * Values for currentState; -1 means no load has started yet.
	 */
	final int STATE_SUCEESS = 1;
	final int STATE_ERROR = 2;
	final int STATE_REFRESH = 3;
	int currentState = -1;
	private ImageView loadingError, ivShare;
	private PopupWindow sharePop;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_more);
		// Built before the web view is found; its click handlers read webView only when clicked.
		initPopWindow();
		// title
		rlBack = (RelativeLayout) findViewById(R.id.rl_more_back);
		ivShare = (ImageView) findViewById(R.id.iv_more_share);
		tvTitle = (TextView) findViewById(R.id.tv_more_title);
		rlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});

		ivShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sharePop != null) {
					if (sharePop.isShowing()) {
						sharePop.dismiss();
					} else {
						// Opens below the share icon, shifted 220 px right; tapping again closes
						// it.
						sharePop.showAsDropDown(ivShare, 220, 0);
					}
				}
			}
		});
		// 设置标题和URL
		if (getIntent().getExtras().getString("url") != null) {
			URL = HttpUrlUtils.http
					+ getIntent().getExtras().getString("url")
					+ HttpUrlUtils.disTop;
			Title = getIntent().getExtras().getString("title");
			tvTitle.setText(Title);
		}

		// title end

		loadingview = new LoadingDialog(HomeMoreActivity.this);

		loadingview.show();

		loadingError = (ImageView) findViewById(R.id.iv_plan_error);
		webView = (WebView) findViewById(R.id.wv_plan);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// 获取设置。
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// 这个属性设置是否可以访问本地文件
		settings.setAllowFileAccess(true);
		// 设置H5的缓存大小
		settings.setAppCacheMaxSize(8 * 1024 * 1024);
		settings.setAppCachePath(HomeMoreActivity.this.getCacheDir()
				.getAbsolutePath());
		settings.setAppCacheEnabled(true);
		// 开启缓存
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Cookies are accepted, but session cookies are removed each time this activity is
		// created.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		if (cookieManager != null) {
			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();
		}
		CookieSyncManager.getInstance().sync();
		// Registers four objects under the names shareApi, voice, hjb_wv and public; script in any
		// page loaded into this view can call their @JavascriptInterface methods.
		webView.addJavascriptInterface(new JavaScriptInterface(), "shareApi");
		webView.addJavascriptInterface(new ScriptVoiceInterface(), "voice");
		webView.addJavascriptInterface(new ScriptInterface(), "hjb_wv");
		webView.addJavascriptInterface(new ScriptCommInterface(), "public");
		// Starts the first load: shows the loading dialog, hides the error image and loads URL.
		updateState(STATE_REFRESH);
		webView.setWebViewClient(new WebViewClient() {
			// Each page start closes the loading dialog and sets currentState back to REFRESH, so
			// an earlier error does not block the next success.
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (loadingview != null) {
					loadingview.dismiss();
				}
				super.onPageStarted(view, url, favicon);
				currentState = STATE_REFRESH;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				showOrGoneSharePoint();
				// If an error was reported during this load, currentState is still ERROR, so the
				// error image stays in place of the page.
				if (currentState != STATE_ERROR)
					updateState(STATE_SUCEESS);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true, so the WebView never follows a link by itself; the link is
				// loaded into this view only when openOtherSiteInBrowser returns false and the URL
				// is not exactly "javacript:void(0);".
				if (!openOtherSiteInBrowser(url, URL) && !url.equals("javacript:void(0);"))
					view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				updateState(STATE_ERROR);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
			}
		});

	}

	/**
	 * REFRESH shows the loading dialog and reloads URL; any other state closes the dialog and
	 * shows the web view; SUCCESS then hides the error image, while ERROR records itself and
	 * replaces the web view with the error image.
	 */
	void updateState(int state) {

		if (state == STATE_REFRESH) {
			currentState = STATE_REFRESH;
			if (loadingview != null && !loadingview.isShowing()) {
				loadingview.show();
			}
			loadingError.setVisibility(View.GONE);
			webView.loadUrl(URL);
		} else {
			if (loadingview != null && loadingview.isShowing()) {
				loadingview.dismiss();
			}
			webView.setVisibility(View.VISIBLE);
		}

		if (state == STATE_SUCEESS) {
			webView.setVisibility(View.VISIBLE);
			loadingview.dismiss();
			loadingError.setVisibility(View.GONE);
		} else if (state == STATE_ERROR) {
			currentState = STATE_ERROR;
			loadingError.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean result;
		// Back goes through the web history first; only when there is none does the base class
		// handle the key.
		if (webView.canGoBack() && (keyCoder == KeyEvent.KEYCODE_BACK)) {
			webView.goBack();// 返回上一页面
			result = true;
		} else {
			result = super.onKeyDown(keyCoder, event);
		}
		return result;
	}

	/*
	 * 根据回调的页面 页面需要显示分享图标的就 显示出来 其他页面不显示
	 */
	public void showOrGoneSharePoint() {
		try {
			// The share button appears only for URLs containing
			// "/free/getFreeInsuranceDetails.page", or "/plan/detail" without "map":
			// ".../plan/detail?id=5" shows it and ".../plan/detail/map" hides it. This is
			// rl_more_share in the activity layout, not the popup's rlShare; any exception leaves
			// its visibility as it was.
			if (webView != null && webView.getUrl() != null) {
				Log.e("tag", webView.getUrl());
				// 如果需要分享的地址，显示分享图标
				if (webView.getUrl().contains("/free/getFreeInsuranceDetails.page")
						|| (webView.getUrl().contains("/plan/detail") && !webView
								.getUrl().contains("map"))) {
					Log.e("tag", "true");
					findViewById(R.id.rl_more_share).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.rl_more_share).setVisibility(View.GONE);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initPopWindow() {
		View popView = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
		rlHome = (RelativeLayout) popView.findViewById(R.id.rl_pop_share_home);
		rlShare = (RelativeLayout) popView.findViewById(R.id.rl_pop_share_share);

		rlHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps back one page, then opens HomeActivity through skipActivityTo.
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				}
				skipActivityTo(HomeActivity.class, null);
			}
		});

		rlShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs the page's own script function shareInfo(); it does not call the Java
				// method of the same name directly.
				webView.loadUrl("javascript:shareInfo()");
			}
		});
		if (sharePop == null) {
			sharePop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			sharePop.setTouchable(true);
			sharePop.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			// Fully transparent background (alpha 0), so only the popup layout itself shows.
			Drawable drawable = new ColorDrawable(Color.argb(0, 0xFF, 0xFF, 0xFF));
			sharePop.setBackgroundDrawable(drawable);
			sharePop.setAnimationStyle(R.style.anim_pop_company);
		}
	}

	final class JavaScriptInterface {
		public JavaScriptInterface() {

		}

		@JavascriptInterface
		public void shareInfo(String result) {
			Gson gson = new Gson();
			ShareInfoBean shareInfo = gson.fromJson(result, ShareInfoBean.class);

			showShare(shareInfo.getTitle(), shareInfo.getDesc(),
					shareInfo.getLocation(), shareInfo.getImage());
		}
	}
	
	/*
	 * 语音指导接口
	 */
	public class ScriptVoiceInterface {

		@JavascriptInterface
		public void action2(String planId, String userId) {
			Intent i = new Intent();
			i.setClass(HomeMoreActivity.this, RecorderActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			i.putExtra("from", AudioRehearDialog.FROM_PLAN);
			i.putExtra("planId", planId);
			i.putExtra("userId", userId);
			startActivityForResult(i, 0);
		}
	}
	public class ScriptInterface {

		@JavascriptInterface
		public void UmShare(String title, String desc, String link, String picture) {
			showShare(title, desc, link, picture);
		}

		@JavascriptInterface
		public void GoBack() {
			// Bridge calls come on a background thread; the web view is only used on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (webView != null && webView.canGoBack()) {
						webView.goBack();
					}
					Log.e("tag", "GoBack");
					finish();
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (webView != null && data != null) {
			String name = data.getStringExtra("name");
			String time = data.getStringExtra("time");
			String id = data.getStringExtra("id");
			// 转义后放入单引号的JS字符串中
			String arg = (id + "," + name + "," + time).replace("\\", "\\\\")
					.replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
			webView.loadUrl("javascript:voiceItem('" + arg + "')");
		}
	}
}
