/*
 * Receives payment results from the WeChat SDK and relays them. onCreate and onNewIntent pass the
 * incoming intent to IWXAPI.handleIntent, which calls onResp. For payment responses, the error
 * code selects a PayCallBack method and a status that is posted to the server with the static
 * order id, and then the activity finishes. Set id and the callback before the payment starts.
 */
package com.landano.zhinengtoubao.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.http.callback.RequestCallBack;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.pay.PayCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    private LoadingDialog dialog;
    /**
     * Order id sent as orderId in the status post; if it is never set, the posted map holds null.
     */
    public static String id;
    private static PayCallBack mPayCallBack;
    
    public static void setPayCallBack(PayCallBack payCallBack) {
    	mPayCallBack = payCallBack;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
    	api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replaces the stored intent so that later getIntent calls see the new result rather than
		// the launch intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		try {
			if (resp != null) {
				// 5: 微信支付结果
				if (resp.getType() == 5) {

					// errCode -2 means the user cancelled, 0 means success and -1 means failure;
					// these post status 4, 2 and 3 respectively.
					if (resp.errCode == -2) {
						
						if (mPayCallBack != null) {
    						mPayCallBack.onPayCancel();
						}
						payCallBack(4);
						finish();
					}else if (resp.errCode == 0) {
						
						if (mPayCallBack != null) {
    						mPayCallBack.onPaySuccess();
						}
						payCallBack(2);
						finish();						
					}else if (resp.errCode == -1) {
						
						if (mPayCallBack != null) {
    						mPayCallBack.onPayFailure();
						}
						payCallBack(3);
						finish();						
					}else {
						
						if (mPayCallBack != null) {
							mPayCallBack.onPayFailure();
						}
						finish();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void payCallBack(int status) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("orderId", id);
		paramsMap.put("status", status);
		// Posting through the inherited http client is fire-and-forget: all three callbacks are
		// empty, so a failed post is neither retried nor reported.
		http.post(HttpUrlUtils.ChampionUrl.CHAMPION_PAY_CALLBACK, paramsMap,
				new RequestCallBack() {
					@Override
					public void onResultSuccess(ResponseInfo<String> responseInfo) {}
					@Override
					public void onResultError(String error) {}
					@Override
					public void onFailure(HttpException e, String s) {}
				});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// finish() leads here, so the listener is cleared after every result; callers must call
		// setPayCallBack again before the next payment.
		mPayCallBack = null;
	}
}
