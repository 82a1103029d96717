package com.landano.zhinengtoubao.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * App version lookups and a small string store in the app's own SharedPreferences file.
 */
public class Utils {

	/** Preferences file of the key/value pairs written by writeSharePreference. */
	private static final String SP_NAME = "zhinengtoubao_config";

	private static PackageInfo getPackageInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			return pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * versionCode of the installed app, 0 when it cannot be read.
	 */
	public static int getAppVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionCode : 0;
	}

	/**
	 * The same versionCode, for the web pages that ask for it as a number.
	 */
	public static int getAppVersionCode2(Context context) {
		return getAppVersion(context);
	}

	/**
	 * The versionCode as a string, "" when it cannot be read.
	 */
	public static String getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? String.valueOf(info.versionCode) : "";
	}

	/**
	 * versionName of the installed app, "" when it cannot be read.
	 */
	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null && info.versionName != null ? info.versionName : "";
	}

	/**
	 * Android release of the device, e.g. "9".
	 */
	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Reads a string saved by writeSharePreference, or defValue when the key was never written.
	 */
	public static String getSharePreference(Context context, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	/**
	 * Saves a string under key; it is written at once so the next start reads it.
	 */
	public static void writeSharePreference(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}
}
