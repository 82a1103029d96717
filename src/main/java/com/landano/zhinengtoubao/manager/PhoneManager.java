/*
 * Returns true only for a non-empty string of exactly 11 digits that starts with 1 followed by 3,
 * 5, 7 or 8.
 */
package com.landano.zhinengtoubao.manager;

import android.text.TextUtils;

public class PhoneManager {

    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][3578]\\d{9}";
        if (TextUtils.isEmpty(mobiles)) return false;
        return mobiles.matches(telRegex);
    }
}
