/*
 * Stand-in for JPush's JPushInterface, written from the app's calls; the real SDK is not served by any
 * registry. Push is not rebuilt: every method does nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
