/*
 * Turns the decrypted success text from BaseCallBack into a typed object with fastjson and passes
 * it to onParseSuccess. The constructor chosen fixes the target: a Class parses one object through
 * getBean, and a Type, for generic targets, parses through getBeans(String, Type). Parse failures
 * are reported through onResultError instead of being thrown.
 */
package com.landano.zhinengtoubao.http.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.ResponseInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class ParseCallBack<T> extends BaseCallBack<String> {

	private Type mType;

	private Class<T> mClz; 
	
	public ParseCallBack(Class<T> clz) {
		mClz = clz;
	}
	
	public ParseCallBack(Type type) {
		mType = type;
	}

	JSONObject json;
	String result;
	@Override
	public void onResultSuccess(ResponseInfo<String> responseInfo) {
		try {
			result = responseInfo.result;
			if (!TextUtils.isEmpty(result)) {
				// A JSON object with a "result" key is replaced by its "result" field. Text that
				// is not valid JSON then throws and is reported through onResultError.
				if(result.contains("result")){
					Object parsed = JSON.parse(result);
					if (parsed instanceof JSONObject && ((JSONObject) parsed).containsKey("result")) {
						json = (JSONObject) parsed;
						result = json.getString("result");
					}
				}
				// Each constructor sets just one of mType and mClz, so at most one of these two
				// branches runs.
				if (mType != null) {
					T beans = getBeans(result, mType);
					onParseSuccess(beans);
				}
				if (mClz != null) {
					T bean = getBean(result, mClz);
					onParseSuccess(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			onResultError(e.toString());
		}
	}

	public abstract void onParseSuccess(T bean);

	public T getBean(String jsonString, Class<T> cls) {
		T t = null;
		try {
			// A one-element array such as [{"id":1}] is cut to {"id":1} so that it parses as a
			// single object. On failure onResultError runs and null is returned, which
			// onResultSuccess still hands to onParseSuccess.
			if (jsonString.startsWith("[")&&jsonString.endsWith("]")) {
				jsonString = jsonString.substring(1, jsonString.length()-1);
			}
			t = JSON.parseObject(jsonString, cls);
		} catch (Exception e) {
			e.printStackTrace();
			onResultError(e.toString());
		}
		return t;
	}

	public List<T> getBeans(String jsonString, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		try {
			list = JSON.parseArray(jsonString, cls);
		} catch (Exception e) {
			e.printStackTrace();
			onResultError(e.toString());
		}
		return list;

	}

	public T getBeans(String jsonString, Type type) {
		T bean = null;
		try {
			bean = JSON.parseObject(jsonString, type);
		} catch (Exception e) {
			e.printStackTrace();
			onResultError(e.toString());
		}
		return bean;

	}

}
