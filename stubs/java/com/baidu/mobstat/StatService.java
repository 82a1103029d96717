/*
 * Stand-in for Baidu mobstat's StatService, written from the app's calls; the real SDK is not served
 * by any registry. Usage statistics are not rebuilt: every method does nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
