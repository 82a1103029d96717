/*
 * Stand-in for the Alipay SDK's PayTask, written from the app's calls; the real SDK is not served by
 * any registry. No payment is made: pay() answers at once with a cancelled result
 * "resultStatus={6001};memo={...};result={}", or, when a test sets answerPaidForTests, with a paid
 * one (resultStatus 9000, the order string in result).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Only tests set this: payments are then answered paid. */
    public static volatile boolean answerPaidForTests = false;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (answerPaidForTests) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
