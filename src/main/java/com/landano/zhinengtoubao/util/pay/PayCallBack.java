/*
 * Receives the payment outcomes that WXPayEntryActivity reports from payment responses.
 */
package com.landano.zhinengtoubao.util.pay;

public interface PayCallBack {
	public void onPaySuccess();	
	public void onPayFailure();	
	public void onPayCancel();	
	public void onPayConfirm();	
}
