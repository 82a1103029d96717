/*
 * Checks whether external storage is mounted for reading and writing; checkSDcard also shows a
 * short toast asking for a card when it is not, while hasSdcard only returns the result.
 */
package com.landano.zhinengtoubao.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

//此了为全局工具类，用于判断各种通用项...

public class UploadUtils {
	/**
	 * 检查存储卡是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static final boolean checkSDcard(Context context) {
		// A read-only mount reports MEDIA_MOUNTED_READ_ONLY, so it counts as unavailable here.
		boolean hasSDcard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!hasSDcard) {
			Toast.makeText(context, "请插入手机存储卡再使用本功能",
					Toast.LENGTH_SHORT).show();
		}

		return hasSDcard;
	}

	/**
	 * 是否挂载sdcard
	 * 
	 * @return
	 */
	public static final boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
