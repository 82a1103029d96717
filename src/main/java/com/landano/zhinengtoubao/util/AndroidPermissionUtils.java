package com.landano.zhinengtoubao.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * android 6.0申请权限的工具
 */

public class AndroidPermissionUtils {
    private static AndroidPermissionUtils mUtils;
    private String[] mPermission;

    public static final int PERMISSION_CAMERA = 1;
    public static final int PERMISSION_RECORD = 2;
    public static final int PERMISSION_LOCATION = 3;

    private AndroidPermissionUtils() {

    }

    /**
     * Single shared instance. Each checkPermission call overwrites the stored permissions; the
     * activity is not kept, and a dialog's OK button uses the values of the call that showed it.
     */
    public static AndroidPermissionUtils getInstance() {
        if (mUtils == null) {
            mUtils = new AndroidPermissionUtils();
        }
        return mUtils;
    }

    /**
     * 权限检查,参数：activity    权限
     * true:已经允许该权限
     * false:没有允许该权限
     */

    public boolean checkPermission(Activity activity, String[] permissions, int resultCode) {
        mPermission = permissions;
        boolean hasAllPermission = true;

        List<String> deniedPermission = new ArrayList<>();
        String msg = "You need to allow access to Contacts\n";
        // Collects every permission not yet granted. Their names are appended to msg with no
        // separator.
        for (int i = 0; i < permissions.length; i++) {
            int hasPermission = ContextCompat.checkSelfPermission(activity, permissions[i]);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                hasAllPermission = false;
                msg = msg + permissions[i];
                deniedPermission.add(permissions[i]);
            }
        }

        if (!hasAllPermission) {
            boolean rationale = false;
            for (int i = 0; i < deniedPermission.size(); i++) {
                rationale = rationale || ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, deniedPermission.get(i));
            }
            // One dialog is shown when any denied permission needs a rationale.
            // Its OK button requests the whole denied list.
            if (rationale) {
                showMessageOKCancel(activity, msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity,
                                deniedPermission.toArray(
                                        new String[deniedPermission.size()]),
                                resultCode);
                    }
                });
            } else {
                // Otherwise the request is sent at once. The result comes
                // back to the activity's onRequestPermissionsResult with resultCode.
                ActivityCompat.requestPermissions(
                        activity, deniedPermission.toArray(new String[deniedPermission.size()]),
                        resultCode);
            }
            // false means a request was started, not that the user refused.
            return false;
        }
        return true;  //已经允许该权限
    }

    /**
     * 多个权限
     */
    public boolean hasPermissions(int requestCode, String[] permissions, int[] grantResults) {
        boolean hasAllPermission = grantResults.length > 0;
        // Returns false when grantResults is empty. requestCode and permissions are not read.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                hasAllPermission = false;
                break;
            }
        }
        return hasAllPermission;
    }

    /**
     * 提示框
     */
    private void showMessageOKCancel(Activity activity, String message,
                                     DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null).create().show();
    }
}
