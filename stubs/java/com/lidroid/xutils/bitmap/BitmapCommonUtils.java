/*
 * Stand-in for xUtils 2's BitmapCommonUtils, written from the app's calls; the real library is not
 * served by any registry. Gives the screen size, which the app uses as the largest decoded image size.
 */
package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;

public class BitmapCommonUtils {

    public static BitmapSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new BitmapSize(metrics.widthPixels, metrics.heightPixels);
    }
}
