/*
 * Fixes BaseCallBack's type argument and leaves success handling abstract for each request.
 */
package com.landano.zhinengtoubao.http.callback;

import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack extends BaseCallBack<RequestCallBack> {

	@Override
	public abstract void onResultSuccess(ResponseInfo<String> responseInfo);

}
