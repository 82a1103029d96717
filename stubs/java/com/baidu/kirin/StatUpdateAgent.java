/*
 * Stand-in for Baidu kirin's StatUpdateAgent, written from the app's calls; the real SDK is not served
 * by any registry. checkUpdate asks no server: it compares the app's versionCode (PackageManager) with
 * the newest version given by system properties and answers on the main thread:
 *   kirin.newest.versionCode  the newest versionCode (none set: ALREADY_UP_TO_DATE; not a number:
 *                             ERROR_CHECK_VERSION)
 *   kirin.newest.versionName  shown as "version" (default: the versionCode)
 *   kirin.newest.appurl       the download URL, "appurl"
 *   kirin.newest.note         the release note, "note"
 * A newer versionCode answers NEWER_VERSION_FOUND with the map keys version, buildid (the versionCode),
 * appurl, note and appname (the app's label); otherwise ALREADY_UP_TO_DATE.
 */
package com.baidu.kirin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.baidu.kirin.objects.KirinCheckState;

import java.util.HashMap;

public class StatUpdateAgent {

    public static void checkUpdate(Context context, boolean isForce, final CheckUpdateListener listener) {
        final HashMap<String, String> data = new HashMap<String, String>();
        KirinCheckState state;
        String newest = System.getProperty("kirin.newest.versionCode");
        if (newest == null || newest.trim().length() == 0) {
            state = KirinCheckState.ALREADY_UP_TO_DATE;
        } else {
            try {
                int newestCode = Integer.parseInt(newest.trim());
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (newestCode > info.versionCode) {
                    state = KirinCheckState.NEWER_VERSION_FOUND;
                    data.put("version", System.getProperty("kirin.newest.versionName", String.valueOf(newestCode)));
                    data.put("buildid", String.valueOf(newestCode));
                    data.put("appurl", System.getProperty("kirin.newest.appurl", ""));
                    data.put("note", System.getProperty("kirin.newest.note", ""));
                    data.put("appname", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
                } else {
                    state = KirinCheckState.ALREADY_UP_TO_DATE;
                }
            } catch (Exception e) {
                state = KirinCheckState.ERROR_CHECK_VERSION;
            }
        }
        final KirinCheckState result = state;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.checkUpdateResponse(result, data);
            }
        });
    }
}
