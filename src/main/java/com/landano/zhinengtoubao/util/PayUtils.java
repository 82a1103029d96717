/*
 * Starts Alipay and WeChat payments for one Activity and reports the outcome through a
 * PayCallBack. alipay runs PayTask.pay on a new thread and posts the raw result to mHandler. The
 * handler maps resultStatus "9000", "8000" and anything else to onPaySuccess, onPayConfirm and
 * onPayFailure. wxpay parses the parameters with ParserJsonUtils.getWxInfo, fills the shared
 * PayReq and sends it through the IWXAPI. The WeChat result is reported by WXPayEntryActivity,
 * which holds the callback and order number statically.
 */
package com.landano.zhinengtoubao.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.landano.zhinengtoubao.alipay.PayResult;
import com.landano.zhinengtoubao.bean.WxBean;
import com.landano.zhinengtoubao.util.pay.PayCallBack;
import com.landano.zhinengtoubao.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付工具类
 * 
 */
public class PayUtils {

	/**
	 * Replaced on each alipay call, so only the latest caller hears the result.
	 */
	private PayCallBack mAliCallBack; // 支付宝回调
	
	private static final int SDK_PAY_FLAG = 1;
	private WxBean wxBean;

	private Activity mActivity;

	// 微信支付
	private PayReq req;
	private IWXAPI msgApi;

	// 支付类型
	private static final int PAY_TYPE_ALIPAY = 0;
	private static final int PAY_TYPE_WECHATPAY = 1;

	public PayUtils(Activity activity) {
		mActivity = activity;
		// 微信支付
		msgApi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");
		// One PayReq is reused, and each wxpay call overwrites all seven of its fields.
		req = new PayReq();
	}

	/**
	 * 获取支付宝支付的订单号
	 */
	public String outTradeNo = null;

	/**
	 * 签名字符串
	 */
	private String json;

	/*
	 * 支付宝支付结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// mHandler was built with no Looper, so it runs on the thread that constructed PayUtils.
		// That thread must have a Looper, such as the main thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * resultStatus 为“9000”代表支付成功，“8000”代表支付结果确认中，其余视为支付失败
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					if (mAliCallBack != null) {
						mAliCallBack.onPaySuccess();
					}
				} else if (TextUtils.equals(resultStatus, "8000")) {
					if (mAliCallBack != null) {
						mAliCallBack.onPayConfirm();
					}
				} else {
					if (mAliCallBack != null) {
						mAliCallBack.onPayFailure();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	public void alipay(String json, String outTradeNo, PayCallBack mAliCallBack) {
		this.mAliCallBack = mAliCallBack;
		this.outTradeNo = outTradeNo;
		Log.e("tag", json);
		// Kept in a field because the runnable reads PayUtils.this.json when it runs.
		this.json = json;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(mActivity);//支付宝付款对象
				// pay blocks until the payment finishes, so it must stay off the main thread.
				String result = alipay.pay(PayUtils.this.json, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Hands the result back to mHandler's thread, where the callback runs.
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 微信支付
	 * 
	 * @param json
	 *            微信支付信息
	 * @param outTradeNo
	 *            订单号
	 * @param payCallBack
	 *            回调
	 */
	public void wxpay(String json, String outTradeNo, PayCallBack payCallBack) {
		// Set first so that WXPayEntryActivity can report to this callback.
		WXPayEntryActivity.setPayCallBack(payCallBack);
		wxBean = ParserJsonUtils.getWxInfo(json);
		if (wxBean == null) {
			payCallBack.onPayFailure();
		} else {
			String temp = wxBean.getPackagevalue();
			// 解析时=被替换成了：，这里还原成=
			if(temp != null && temp.contains(":")){
				// Undoes the '=' to ':' swap made in getWxInfo; every ':' in the value turns back
				// into '='.
				temp = temp.replace(":", "=");
				wxBean.setPackagevalue(temp);
			}
			wxBean.setOut_trade_no(outTradeNo);
			WXPayEntryActivity.id = outTradeNo;
			try {
				// A missing or empty field is sent as "nothing", so no PayReq field is null.
				req.appId = !TextUtils.isEmpty(wxBean.getAppid()) ? wxBean
						.getAppid() : "nothing";
				req.prepayId = !TextUtils.isEmpty(wxBean.getPrepayid()) ? wxBean
						.getPrepayid() : "nothing";
				req.timeStamp = !TextUtils.isEmpty(wxBean.getTimestamp()) ? wxBean
						.getTimestamp() : "nothing";
				req.nonceStr = !TextUtils.isEmpty(wxBean.getNoncestr()) ? wxBean
						.getNoncestr() : "nothing";
				req.packageValue = !TextUtils.isEmpty(wxBean
						.getPackagevalue()) ? wxBean.getPackagevalue() : "nothing";
				req.sign = !TextUtils.isEmpty(wxBean.getSign()) ? wxBean
						.getSign() : "nothing";
				req.partnerId = !TextUtils.isEmpty(wxBean.getPartnerid()) ? wxBean
						.getPartnerid() : "nothing";
				msgApi.registerApp("YOUR_WX_APP_ID");
				// The outcome arrives later through WXPayEntryActivity, not as a result of this
				// call.
				msgApi.sendReq(req);
			} catch (Exception e) {
				// Any exception while filling or sending the request reports failure at once.
				e.printStackTrace();
				payCallBack.onPayFailure();
			}
		}

	}

}
