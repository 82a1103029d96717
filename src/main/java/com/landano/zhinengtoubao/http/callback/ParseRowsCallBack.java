package com.landano.zhinengtoubao.http.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.landano.zhinengtoubao.http.resultBean.ResultListBean;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.List;

/**
 * There is no try here. Exceptions propagate to BaseCallBack, which reports them through
 * onResultError; a rows parse failure in getBeans is reported through onResultError here.
 */
public abstract class ParseRowsCallBack<T> extends BaseCallBack<String> {

	private Class<T> mClz; 
	
	public ParseRowsCallBack(Class<T> clz) {
		mClz = clz;
	}
	

	JSONObject jsonObject;
	String result;
	@Override
	public void onResultSuccess(ResponseInfo<String> responseInfo) {
		result = responseInfo.result;
			if (!TextUtils.isEmpty(result)) {
				if(result.contains("result")){
					jsonObject = JSON.parseObject(result);
					if (jsonObject.containsKey("result")) {
						result = jsonObject.getString("result");
					}
				}
				// If the text has no "rows", onParseSuccess is never called.
				if (result.contains("rows")&&mClz != null) {
					ResultListBean<T> beans = getBeans(result, mClz);
					if (beans != null) {
						onParseSuccess(beans);
					}
				}
			}
	}

	public abstract void onParseSuccess(ResultListBean<T> bean);


	public ResultListBean<T>  getBeans(String jsonString, Class<T> cls) {
		ResultListBean<T> bean = new ResultListBean<>();
		try {
			jsonObject = JSON.parseObject(jsonString);
			// getIntValue yields 0 for a missing key. If a later step throws, onResultError runs and
			// null is returned instead of a partly filled bean.
			int total = jsonObject.getIntValue("total");
			int currPage = jsonObject.getIntValue("currPage");
			int pageSize = jsonObject.getIntValue("pageSize");
			
			bean.setCurrPage(currPage);
			bean.setTotal(total);
			bean.setPageSize(pageSize);
			
			String rows = jsonObject.getString("rows");
			List<T> list = JSON.parseArray(rows, cls);
			bean.setRows(list);
		} catch (Exception e) {
			e.printStackTrace();
			onResultError(e.toString());
			return null;
		}
		return bean;

	}

}
