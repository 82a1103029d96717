/*
 * Unwraps a JSON response envelope for xUtils HTTP requests: the "status" field picks the path,
 * and the "result" or "error" text is decrypted with XXTEA before it is handed on. Subclasses
 * supply the result, error and transport-failure handlers, and may override the 403 hook.
 */
package com.landano.zhinengtoubao.http.callback;

import com.cyraren.framework.utils.xxtea.XXTEA;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONObject;

public abstract class BaseCallBack<T> extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

	
	JSONObject json;
	
	/**
	 * Only status "0", "500" and "403" reach a subclass. Any other status is only logged, so neither
	 * onResultSuccess nor onResultError runs; an exception while parsing or decoding goes to onResultError.
	 */
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		try {
            json = new JSONObject(result);
            String status = json.getString("status");
            if (status!=null&&status.equals("0")) {
            	String result2 = json.getString("result");
            	result2 = XXTEA.decryptData(result2);
            	// Overwriting result in place means onResultSuccess and its subclasses read the
            	// decrypted text, not the encrypted envelope.
            	responseInfo.result = result2;
				onResultSuccess(responseInfo);
			} else if(status!=null&&status.equals("500")){
				String error = json.getString("error");
				error = XXTEA.decryptData(error);
				onResultError(error);
			} else if(status!=null&&status.equals("403")){
				// Token 验证失败，重新登录
				onAutoLogin();
			}
        } catch (Exception e) {
        	e.printStackTrace();
        	onResultError(e.toString());
        }
		
	}
	
	/**
	 * Does nothing by default, so a 403 reaches no handler unless a subclass overrides this hook.
	 */
	public void onAutoLogin(){}
	
	public abstract void onResultSuccess(ResponseInfo<String> responseInfo);

	@Override
	public abstract void onFailure(HttpException exception, String msg);
	
	public abstract void onResultError(String error);
}
