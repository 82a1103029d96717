package com.landano.zhinengtoubao.manager;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the area behind a translucent status bar: a view as tall as the status bar is laid
 * over the top of the activity's decor view. Only takes effect where the window has
 * FLAG_TRANSLUCENT_STATUS (KitKat and later).
 */
public class SystemBarTintManager {

	private final Activity mActivity;
	private final boolean mTranslucent;
	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		mActivity = activity;
		Window win = activity.getWindow();
		mTranslucent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (win.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		if (mTranslucent) {
			ViewGroup decorView = (ViewGroup) win.getDecorView();
			mStatusBarTintView = new View(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
			params.gravity = Gravity.TOP;
			mStatusBarTintView.setLayoutParams(params);
			mStatusBarTintView.setVisibility(View.GONE);
			decorView.addView(mStatusBarTintView);
		}
	}

	/**
	 * Shows or hides the tint behind the status bar.
	 */
	public void setStatusBarTintEnabled(boolean enabled) {
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Fills the tint with a drawable or colour resource.
	 */
	public void setStatusBarTintResource(int res) {
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setBackgroundResource(res);
		}
	}

	private int getStatusBarHeight() {
		Resources res = mActivity.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
