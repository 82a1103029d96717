/*
 * Stand-in for the WeChat SDK's WXAPIFactory, written from the app's calls; the real SDK is not served
 * by any registry. No WeChat app is reached: sendReq of a payment (type 5) starts the app's
 * <package>.wxapi.WXPayEntryActivity with the answer in the intent's extras, and handleIntent there
 * calls the handler's onResp with it. The answer is unpaid (errCode -2, cancelled) unless a test sets
 * answerPaidForTests, then paid (errCode 0).
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    /** Only tests set this: payments are then answered paid. */
    public static volatile boolean answerPaidForTests = false;

    private static final String EXTRA_TYPE = "wxapi_standin_resp_type";
    private static final String EXTRA_ERR_CODE = "wxapi_standin_resp_errcode";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        // The context is only kept: the app creates the API while its Activity is being constructed.
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req == null || req.getType() != 5) {
                    return false;
                }
                String pkg = context.getPackageName();
                Intent intent = new Intent();
                intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
                intent.putExtra(EXTRA_TYPE, req.getType());
                intent.putExtra(EXTRA_ERR_CODE, answerPaidForTests ? 0 : -2);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                final int type = intent.getIntExtra(EXTRA_TYPE, 0);
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
