package com.landano.zhinengtoubao.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness on the 0 to 255 scale of the system setting.
 */
public class AndroidLightUtils {

	/**
	 * The brightness this activity's window shows: its own value when one was set, else the
	 * system setting.
	 */
	public static int getScreenBrightness(Activity activity) {
		float own = activity.getWindow().getAttributes().screenBrightness;
		if (own >= 0) {
			return (int) (own * 255);
		}
		try {
			return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			return 255;
		}
	}

	/**
	 * Sets the brightness of this activity's window only; the system setting is left alone.
	 */
	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// 0 would switch the backlight off, so the lowest step stays just visible.
		lp.screenBrightness = Math.max(1, Math.min(255, brightness)) / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
