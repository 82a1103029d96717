/*
 * A lazily created holder of shared helpers and session data. It caches SharedPreferences, a
 * handle to one database file, and an HTTP client whose cookie store is refilled from the WebView
 * cookie manager on each fetch, so native requests share the web session. quitLogin undoes this by
 * clearing both cookie stores and MyApp's login state. MyApp.getContext must already be set before
 * the database, HTTP or bitmap helpers are used.
 */
package com.landano.zhinengtoubao.myapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.mecard.MeCardBean;
import com.landano.zhinengtoubao.bean.my.MyMessageBean;
import com.landano.zhinengtoubao.bean.study.StudyNewsPersonBean;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

public class MyAppManager {
	public int[] tag=new int[3];
	private static MyAppManager myApp;
	private SharedPreferences sp;
	private DbUtils dbUtils;
	private HttpUtils httpUtils;
	private BitmapUtils bitmapUtils;
	public List<MyMessageBean> myMessageBeans;
	public MeCardBean meCardBean;
	public boolean isTeacher=false;
	private List<StudyNewsPersonBean> list;
	private int state = -1;
	public String userName;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static MyAppManager getMyApp() {
		if (myApp == null) {
			myApp = new MyAppManager();
		}
		return myApp;
	}

	/**
	 * 获取SharedPreferences
	 * 
	 * @param context
	 * @return
	 */
	public SharedPreferences getSharedPre(Context context) {
		// Only the context from the first call is used; later arguments are ignored once sp is
		// set.
		if (sp == null) {
			sp = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sp;
	}

	/**
	 * 获取数据库
	 * 
	 * @return
	 */
	public DbUtils getDbUtils() {
		if (dbUtils == null) {
			dbUtils = DbUtils.create(MyApp.getContext(), "baoxianjia.db");
		}
		// Transactions are enabled again on every call, not only when the handle is first made.
		dbUtils.configAllowTransaction(true);
		return dbUtils;
	}
	/**
	 * 获取数据库，每次新建
	 * 
	 * @return
	 */
	public DbUtils getDbUtils2() {
			// Unlike getDbUtils, each call opens a new handle to the same file and does not cache
			// it.
			DbUtils dbUtils = DbUtils.create(MyApp.getContext(), "baoxianjia.db");

		dbUtils.configAllowTransaction(true);
		return dbUtils;
	}
	public HttpUtils getHttpUtils() {
		if (httpUtils == null) {
			// Timeout, cache expiry and charset are applied only when the shared client is first
			// created.
			httpUtils = new HttpUtils(8000);
			httpUtils.configCurrentHttpCacheExpiry(2000L);
			httpUtils.configResponseTextCharset("UTF-8");
		}
		// Cookies are copied in on every call, so a login made in a WebView reaches later native
		// requests.
		setCookie(httpUtils);
		return httpUtils;
	}

	public void setCookie(HttpUtils http) {
		DefaultHttpClient httpClient = (DefaultHttpClient) http.getHttpClient();

		CookieSyncManager.createInstance(MyApp.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		String cookie = cookieManager.getCookie(HttpUrlUtils.http);
		CookieSyncManager.getInstance().sync();
		if (cookie != null && !cookie.equals("")) {
			// Example: "a=1; b=x=y" gives cookies a=1 and b=x=y (split on the first '=' only), and
			// parts with no '=' are skipped.
			String[] info = cookie.split(";");
			for (String value : info) {

				if (value == null || value.equals("")) {
					continue;
				}
				String[] sessionvalue = value.split("=", 2);
				if (sessionvalue.length < 2) {
					continue;
				}
				BasicClientCookie basicCookie =
						new BasicClientCookie(sessionvalue[0].trim(), sessionvalue[1].trim());
				// Every cookie is stored under the server's host and the root path, whatever page
				// it came from.
				basicCookie.setDomain(Uri.parse(HttpUrlUtils.http).getHost());
				basicCookie.setPath("/");
				httpClient.getCookieStore().addCookie(basicCookie);
			}
			// Reached only when a cookie string was found; otherwise the client keeps whatever
			// store it had.
			http.configCookieStore(httpClient.getCookieStore());
		}
	}

	public void quitLogin() {
		if (httpUtils != null) {
			DefaultHttpClient httpClient = (DefaultHttpClient) httpUtils.getHttpClient();
			// Clears the native client's cookies so the next request carries no session; if no
			// client was ever made, there is nothing to clear.
			httpClient.getCookieStore().clear();
		}

		CookieSyncManager.createInstance(MyApp.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		if (cookieManager != null) {
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieManager.removeExpiredCookie();
		}
		CookieSyncManager.getInstance();

		// After the cookies, the login flag, cached card and MyApp's user are reset, so
		// getLoginInfo then returns null.
		MyApp.isLogin = false;
		if (meCardBean != null) {
			meCardBean = null;
		}
		MyApp.setLoginInfo(null);
	}

	public BitmapUtils getBitmapUtils() {

		// Example: a heap limit of 268435456 bytes gives a memory cache of 67108864 bytes.
		int maxMemory = (int) Runtime.getRuntime().maxMemory(); // 获取运行时内存大小
		int cacheSize = maxMemory / 4; // 缓存大小为可用内存的1/4

		// A new loader replaces the field on every call, so each caller gets its own configured
		// instance.
		bitmapUtils = new BitmapUtils(MyApp.getContext(), HttpUrlUtils.imgCachePath, cacheSize);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(MyApp.getContext()));
		bitmapUtils.configThreadPoolSize(4);
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDefaultShowOriginal(false);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_baoxianjia);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_baoxianjia);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		return bitmapUtils;
	}


	/**
	 * Same setup as getBitmapUtils, but with no default loading or failed image.
	 */
	public BitmapUtils getBitmapUtils2() {

		int maxMemory = (int) Runtime.getRuntime().maxMemory(); // 获取运行时内存大小
		int cacheSize = maxMemory / 4; // 缓存大小为可用内存的1/4

		bitmapUtils = new BitmapUtils(MyApp.getContext(), HttpUrlUtils.imgCachePath, cacheSize);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(MyApp.getContext()));
		bitmapUtils.configThreadPoolSize(4);
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDefaultShowOriginal(false);

		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		return bitmapUtils;
	}

	/**
	 * 返回url中参数v的值
	 */
	public String getTimes(String url) {
		// Example: "a.html?x=1&v=5" maps x to 1 and v to 5 and returns "5". Without '?', indexOf
		// gives -1, so the whole URL is parsed.
		String params = url.substring(url.indexOf("?") + 1, url.length());
		String[] param = params.split("&");
		Map<String, String> map = new HashMap<String, String>();
		for (String string : param) {
			String[] para = string.split("=");
			// Pairs with no value, such as "v=" or "v", are skipped, so null is returned. For
			// "v=1=2", only "1" is kept.
			if (para.length > 1) {
				map.put(para[0], para[1]);
			}
		}
		String v = map.get("v");

		return v;
	}

	public MeCardBean getMeCardBean() {
		return meCardBean;
	}

	public void setMeCardBean(MeCardBean meCardBean) {
		this.meCardBean = meCardBean;
	}

	public List<MyMessageBean> getMyMessageBeans() {
		return myMessageBeans;
	}

	public void setMyMessageBeans(List<MyMessageBean> myMessageBeans) {
		this.myMessageBeans = myMessageBeans;
	}

	public List<StudyNewsPersonBean> getList() {
		return list;
	}

	public void setList(List<StudyNewsPersonBean> list) {
		this.list = list;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getUserName() {
		return userName;

	}

	public void setUserName(String userName) {
		this.userName = userName;
	}


}
