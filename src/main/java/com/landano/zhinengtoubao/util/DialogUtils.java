/*
 * Static share entry point with an empty body; calls do nothing.
 */
package com.landano.zhinengtoubao.util;

public class DialogUtils {

	// 分享入口，目前为空实现
	public static void onShare(final String title, final String describe, final String webUrl,
			final String imgUrl) {
	}
}
