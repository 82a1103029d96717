/*
 * Application subclass that, at process start, stores the application context in a static field
 * and initialises push, statistics and Fresco image loading. It also keeps the logged-in user and
 * login flags as static state for the whole app.
 */
package com.landano.zhinengtoubao.myapp;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mobstat.StatService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.landano.zhinengtoubao.bean.UserBean;

import java.util.Set;

public class MyApp extends Application {
	private static UserBean user;
	private static Context context;
	public static boolean isLogin = false;
	public static String loginUrl = "";
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so static getContext() works for callers such as MyAppManager. Before onCreate
		// runs, getContext returns null.
		context = getApplicationContext();

		Log.i("JPush", "初始化激光推送...");
		JPushInterface.init(this);
		StatService.setAppChannel(this, "channel08", true);
		Fresco.initialize(this);
	}

	/**
	 * 设置推送信息
	 */
	private void setJpushInfo() {
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.setAlias(this, "123", new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				if (code == 0) {
					Log.e("tag", "别名设置成功");
				}
			}
		});
	}

	public static Context getContext() {
		return context;
	}

	public static UserBean getLoginInfo() {

		if (null != user) {
			return user;
		}

		return null;

	}

	public static void setLoginInfo(UserBean user2) {
		user = user2;
	}
}
