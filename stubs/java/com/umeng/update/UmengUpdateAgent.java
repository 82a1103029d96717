/*
 * Stand-in for Umeng's UmengUpdateAgent, written from the app's calls; the real SDK is not served by
 * any registry. The app's update check goes through the Baidu kirin stand-in; every method here does
 * nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void setUpdateCheckConfig(boolean check) {
    }

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    public static void update(Context context) {
    }

    public static void silentUpdate(Context context) {
    }
}
