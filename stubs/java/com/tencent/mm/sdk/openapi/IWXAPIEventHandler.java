/*
 * Stand-in for the WeChat SDK's IWXAPIEventHandler, written from the app's calls; the real SDK is not
 * served by any registry. IWXAPI.handleIntent passes the answer to a payment to onResp.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
