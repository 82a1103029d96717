/*
 * Stand-in for the WeChat SDK's BaseReq, written from the app's calls; the real SDK is not served by
 * any registry. A request the app sends with IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** The kind of request; 5 is a payment. */
    public abstract int getType();
}
