/*
 * Holds the app id used by AppRegister and WXPayEntryActivity.
 */
package com.landano.zhinengtoubao.wxapi;

public class Constants {
	/** 微信支付参数 **/
	public static final String APP_ID = "YOUR_WX_APP_ID";
}
