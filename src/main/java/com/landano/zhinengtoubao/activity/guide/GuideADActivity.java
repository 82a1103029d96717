/*
 * Shows the web page of a startup ad in a WebView, with a title bar, a share popup and several
 * JavaScript bridges. onCreate reads the ADBean from the "adBean" extra, configures the WebView,
 * and calls updateState(STATE_REFRESH), which loads URL. The WebViewClient callbacks then move
 * currentState between refresh, success and error, and switch between the loading dialog, the
 * error image and the page. Links followed inside the page are reloaded with an hd=1 query
 * parameter. Recording started from the page comes back through onActivityResult into the page's
 * voiceItem function.
 */
package com.landano.zhinengtoubao.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.activity.BaseWebActivity;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.activity.RecorderActivity;
import com.landano.zhinengtoubao.bean.ADBean;
import com.landano.zhinengtoubao.bean.ShareInfoBean;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.dialog.AudioRehearDialog;
import com.landano.zhinengtoubao.util.HttpUrlUtils;

public class GuideADActivity extends BaseWebActivity {

	/**
	 * Stays null when the intent has no extras or no "adBean" entry; URL and the title are then
	 * never set.
	 */
	private ADBean bean;

	private RelativeLayout ivBack;
	private ImageView ivShare;
	private TextView tvTitle;

	private LoadingDialog loadingview;
	private ImageView loadingError;
	private WebView webView;
	/**
	 * The ad's open URL. Every refresh reloads it, and it is the reference host when the page asks
	 * for geolocation.
	 */
	private String URL; 
	
	private PopupWindow sharePop;
	private RelativeLayout rlHome;
	private RelativeLayout rlShare;
	/**
	 * Load states passed to updateState. currentState starts at -1, which matches none of them,
	 * until the first refresh.
	 */
	final int STATE_SUCEESS = 1;
	final int STATE_ERROR = 2;
	final int STATE_REFRESH = 3;

	/**
	 * Last load state. onPageFinished reads it so that an error reported during a load is not
	 * replaced by the success screen.
	 */
	int currentState = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_detail);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		if (extras != null) {
			bean = (ADBean) extras.getSerializable("adBean");
		} 
		// Builds sharePop before the share icon's listener is attached; that listener only toggles
		// the popup when sharePop is non-null.
		initPopWindow();
		
		ivBack = (RelativeLayout) findViewById(R.id.rl_banner_back);
		ivShare = (ImageView) findViewById(R.id.iv_banner_detail_share);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving always opens the home screen and finishes, rather than returning to
				// whatever screen was below this one.
				skipActivityTo(HomeActivity.class, null);
				finish();
			}
		});
		ivShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sharePop != null) {
					if (sharePop.isShowing()) {
						sharePop.dismiss();
					} else {
						// Drops the popup under the share icon, shifted 220 px to the right.
						sharePop.showAsDropDown(ivShare, 220, 0);
					} 
				}
			}
		});
		tvTitle = (TextView) findViewById(R.id.tv_banner_title);
		if (null != bean) {
			URL = bean.getOpenUrl();
			tvTitle.setText(bean.getTitle());
		}
		// The dialog is shown right away; updateState shows it only if it is not already showing,
		// so the first refresh does not show it twice.
		loadingview = new LoadingDialog(this);
		loadingview.show();
		loadingError = (ImageView) findViewById(R.id.iv_banner_error);
		webView = (WebView) findViewById(R.id.wv_banner);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		WebSettings settings = webView.getSettings();
	      // Geolocation data is stored under the app-private "database" directory.
	      String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
	      settings.setGeolocationEnabled(true);
	      settings.setGeolocationDatabasePath(dir);
	      settings.setDomStorageEnabled(true);
	      settings.setJavaScriptEnabled(true);// 支持JS脚本; 加载的网页中js脚本才能执行
	      settings.setDomStorageEnabled(true);
	      settings.setAllowFileAccess(true); // 设置可以访问文件
	      // 缓存
	      settings.setAppCacheMaxSize(1024 * 1024 * 8);
	      // The page's application cache lives in the app's cache directory, limited to 8 MB (1024
	      // * 1024 * 8 bytes).
	      String appCachePath = getCacheDir().getAbsolutePath();
	      settings.setAppCachePath(appCachePath);
	      settings.setAppCacheEnabled(true);
	      settings.setCacheMode(WebSettings.LOAD_DEFAULT);
	      
	      //Cookie
	      CookieSyncManager.createInstance(this);  
	        // Cookies are accepted, and session cookies are cleared each time this screen is
	        // created, so the page starts without the previous session's cookies.
	        CookieManager cookieManager = CookieManager.getInstance();
	        if (cookieManager != null) {  
	            cookieManager.setAcceptCookie(true);  
	           cookieManager.removeSessionCookie();
	           
	        }
	        CookieSyncManager.getInstance().sync(); 

		// 刚刚进入页面
		updateState(STATE_REFRESH);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Resetting the state here lets a new load that follows an error end as a success.
				currentState = STATE_REFRESH;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				showOrGoneSharePoint();
				// An error reported during the load has already set STATE_ERROR, so finishing
				// keeps the error image instead of showing the page.
				if (currentState != STATE_ERROR) {
					updateState(STATE_SUCEESS);
				}
			}
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					final String url) {
				if (url.equals("javascript:void(0);")) {
				} else {
					view.loadUrl(url + (url.contains("?") ? "&" : "?") + "hd=1");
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
				// An SSL error cancels the load and shows the error screen.
				handler.cancel();
				updateState(STATE_ERROR);
			}
		});
        // geolocation Support
 	   webView.setWebChromeClient(new WebChromeClient()
 	   {
 	     // Geolocation is granted only when the requesting origin has the same host as the ad URL,
 	     // as judged by HttpUrlUtils.isSameHost. The grant is not retained (false), so the
 	     // question comes up again on later requests.
 	     @Override
 	     public void onGeolocationPermissionsShowPrompt(String origin,
 	                     GeolocationPermissions.Callback callback)
 	     {
 	       {   
 	           // 定位只给广告页自己的站点，并执行回调
 		       callback.invoke(origin, HttpUrlUtils.isSameHost(origin, URL), false);
 	       }        

 	       super.onGeolocationPermissionsShowPrompt(origin, callback);
 	     }
 	   });
		/** 给webview设置的js添加一个接口类: java 方法 可让 webview.h5 js 直接调用 **/
		init(webView);
		// The page reaches these objects by name: shareApi.shareInfo, hjb_wv.UmShare and
		// hjb_wv.GoBack, voice.action2, and the shared "public" object from BaseActivity.
		webView.addJavascriptInterface(new JavaScriptInterface(), "shareApi");
		// 调用接口的类补充一个注解
		webView.addJavascriptInterface(new ScriptInterface(), "hjb_wv");
		webView.addJavascriptInterface(new ScriptVoiceInterface(), "voice");
		webView.addJavascriptInterface(new BaseActivity.ScriptCommInterface(), "public");
	}

	/**
	 * 根据加载状态切换加载框、错误图与网页的显示
	 * 
	 * @param state
	 */
	void updateState(int state) {
		// REFRESH shows the loading dialog, hides the error image and reloads URL, not the page
		// currently shown. Any other state closes the dialog and shows the page. SUCCESS then
		// hides the error image, while ERROR swaps the page for the error image.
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
			loadingError.setVisibility(View.GONE);
		} else if (state == STATE_ERROR) {
			currentState = STATE_ERROR;
			loadingError.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Shows the share entry only on pages whose URL contains the free-insurance detail path, or
	 * "/plan/detail" without "map". For example, ".../plan/detail?id=3" shows it and
	 * ".../plan/detail/map" hides it. When there is no URL yet, nothing changes.
	 */
	public void showOrGoneSharePoint() {
		if(webView != null && webView.getUrl() != null){
			if (webView.getUrl().contains("/free/getFreeInsuranceDetails.page")
					|| (webView.getUrl().contains("/plan/detail") && !webView.getUrl().contains("map"))) {
				findViewById(R.id.rl_banner_detail_share).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.rl_banner_detail_share).setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Builds the share popup with two rows. The home row steps the WebView back one page when it
	 * can and opens the home screen without finishing this one. The share row calls the page's
	 * shareInfo() function.
	 */
	private void initPopWindow() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View v = inflater.inflate(R.layout.pop_share, null);
		rlHome = (RelativeLayout) v.findViewById(R.id.rl_pop_share_home);
		rlShare = (RelativeLayout) v.findViewById(R.id.rl_pop_share_share);
		rlHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				}
				skipActivityTo(HomeActivity.class, null);
			}
		});
		rlShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.loadUrl("javascript:shareInfo()");
			}
		});
		// The popup is created only once; later calls only rebind the row listeners.
		if (sharePop == null) {
			sharePop = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			sharePop.setTouchable(true);
			// Returning false lets every touch go on to the popup's normal handling.
			sharePop.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			// The background is fully transparent (alpha 0).
			Drawable drawable = new ColorDrawable(Color.argb(0, 255, 255, 255));
			sharePop.setBackgroundDrawable(drawable);
			sharePop.setAnimationStyle(R.style.anim_pop_company);
		}
	}
	
	

	/**
	 * 录音返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked. Any result that carries data is passed to
		// the page as one comma-joined string: id "7", name "a", time "12" becomes
		// voiceItem('7,a,12').
		super.onActivityResult(requestCode, resultCode, data);
		if (webView != null && data != null) {
			String name = data.getStringExtra("name");
			String time = data.getStringExtra("time");
			String id = data.getStringExtra("id");
			webView.loadUrl("javascript:voiceItem('" + id + "," + name + ","
					+ time + "')");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// The back key never steps back through web history. It goes to the home screen and
		// finishes, and every other key goes to the default handling.
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			skipActivityTo(HomeActivity.class, null);
			finish();			
			return true;
		}else {
			return super.onKeyDown(keyCoder, event);
		}
	}

	/**
	 * Called from the page as voice.action2. It opens RecorderActivity for a result with request
	 * code 0, passing the plan and user ids. REORDER_TO_FRONT brings an existing RecorderActivity
	 * instance forward instead of stacking a new one.
	 */
	public class ScriptVoiceInterface {
		@JavascriptInterface
		public void action2(String planId,String userId) {
			Intent intent = new Intent();
			intent.setClass(GuideADActivity.this, RecorderActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("from", AudioRehearDialog.FROM_PLAN);
			intent.putExtra("planId", planId);
			intent.putExtra("userId", userId);
			startActivityForResult(intent, 0);
		}
	}

	final class JavaScriptInterface {
		/** 定义一个分享的方法 **/
		@JavascriptInterface
		public void shareInfo(String result) {
			// Parses the page's JSON into a ShareInfoBean and passes its title, desc, location and
			// image to showShare, with location used as the link.
			Gson gson = new Gson();
			ShareInfoBean shareInfo = gson.fromJson(result, ShareInfoBean.class);
			showShare(shareInfo.getTitle(), shareInfo.getDesc(),
					shareInfo.getLocation(), shareInfo.getImage());
		}

	}

	/*** 以下点击事件在 webView JS调用中用到 ***/
	public class ScriptInterface {
		/**
		 * umeng 分享
		 * 
		 * @param title
		 * @param desc
		 * @param link
		 * @param imageUrl
		 */
		@JavascriptInterface
		public void UmShare(String title, String desc, String link,
				String imageUrl) {
			// Passes the page's values unchanged to showShare.
			showShare(title, desc, link, imageUrl);
		}

		/**
		 * 返回首页
		 */
		@JavascriptInterface
		public void GoBack() {
			// Does the same as the back key: opens the home screen and finishes.
			skipActivityTo(HomeActivity.class, null);
			finish();
		}
	}
	
}
