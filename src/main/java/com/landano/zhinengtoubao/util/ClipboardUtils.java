/*
 * Copies text to the system clipboard as a plain-text clip; nothing happens when there is no
 * clipboard service.
 */
package com.landano.zhinengtoubao.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardUtils {

	public static void copy(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			// A null text is copied as an empty string.
			cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
		}
	}
}
