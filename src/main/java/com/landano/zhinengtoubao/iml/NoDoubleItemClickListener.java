package com.landano.zhinengtoubao.iml;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener that ignores a click coming within MIN_CLICK_DELAY_TIME ms of the last one
 * it passed on, so a quick double tap opens the item only once.
 */
public abstract class NoDoubleItemClickListener implements AdapterView.OnItemClickListener {

	private static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		long now = System.currentTimeMillis();
		if (now - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = now;
			onNoDoubleItemClick(parent, view, position, id);
		}
	}

	public abstract void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id);
}
