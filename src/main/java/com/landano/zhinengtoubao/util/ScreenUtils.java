/*
 * Sizes views from the screen width and height given to the constructor. Each method changes the
 * view's current LayoutParams and sets them back, so the view must already have LayoutParams.
 */
package com.landano.zhinengtoubao.util;

import android.view.View;
import android.view.ViewGroup;

public class ScreenUtils {
	private double DisplayWidth = 0;
	private double DisplayHeight = 0;

	public ScreenUtils(double screent_width, double screent_height) {
		DisplayWidth = screent_width;
		DisplayHeight = screent_height;
	}

	/**
	 * 控件等比例缩放
	 * 
	 * @param view
	 * @param WidthD
	 * @param HeightD
	 */
	public void setViewLayoutParams(View view, double WidthD, double HeightD) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Divides the screen size and rounds to the nearest pixel: width 1000 with WidthD 6 gives
		// 166.67 + 0.5, so 167.
		params.width = (int) (DisplayWidth / WidthD + 0.5);
		params.height = (int) (DisplayHeight / HeightD + 0.5);
		view.setLayoutParams(params);
	}
	public void setViewLayoutParams2(View view, double WidthD, double HeightD) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Always half the screen in each direction, with padding of 20, 20, 30 and 20 pixels
		// (left, top, right, bottom).
		params.width = (int) (DisplayWidth / 2);
		params.height = (int) (DisplayHeight / 2);
		view.setPadding(20,20,30,20);
		view.setLayoutParams(params);
	}
	/**
	 * 控件等比例缩放
	 * 
	 * @param view
	 * @param Ratio
	 */
	public void setViewLayoutParams(View view, double Ratio) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = (int) (DisplayWidth / Ratio + 0.5);
		// Both sides come from the width, so the view is square: width 1080 with Ratio 4 gives 270
		// by 270.
		params.height = (int) (DisplayWidth / Ratio + 0.5);
		view.setLayoutParams(params);
	}
	/**
	 * 设置view宽度
	 * 
	 * @param view
	 * @param WidthD
	 */
	public void setViewLayout(View view,double WidthD) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Sets the width in pixels directly, dropping any fraction, and leaves the height alone.
		params.width = (int) WidthD;
		view.setLayoutParams(params);
	}
	

}
