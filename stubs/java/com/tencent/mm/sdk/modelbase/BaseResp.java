/*
 * Stand-in for the WeChat SDK's BaseResp, written from the app's calls; the real SDK is not served by
 * any registry. The answer IWXAPI.handleIntent passes to IWXAPIEventHandler.onResp: errCode 0 paid,
 * -2 cancelled (what the stand-in answers unless a test sets it to paid).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    /** The kind of request answered; 5 is a payment. */
    public abstract int getType();
}
