/*
 * Turns server JSON text into beans: WeChat pay parameters for PayUtils.wxpay, and lists of home
 * icons, reward records and card style images. Each method copies a field only when its key is
 * present and not null, leaving the rest at the bean's defaults. On a parse error the stack trace
 * is printed and whatever was built so far is returned. Callers therefore get an empty or short
 * list, or a partly filled WxBean, and never null.
 */
package com.landano.zhinengtoubao.util;

import android.util.Log;

import com.landano.zhinengtoubao.bean.HomeIcon;
import com.landano.zhinengtoubao.bean.WxBean;
import com.landano.zhinengtoubao.bean.mecard.MeCardStyleImgBean;
import com.landano.zhinengtoubao.bean.my.MyDaShangBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserJsonUtils {
	
	public static WxBean getWxInfo(String result){
		// The bean is created before parsing so that it comes back, possibly empty, even when the
		// text cannot be parsed.
		WxBean bean = new WxBean();
		try {
			// = 替换成：便于对json进行解析
			String json = result.replaceAll("=", ":");
			JSONObject object = new JSONObject(json);
			Log.e("tag", object.toString());
			if (!object.isNull("appid")) {
				bean.setAppid(object.getString("appid"));
			}
			if (!object.isNull("noncestr")) {
				bean.setNoncestr(object.getString("noncestr"));
			}
			if (!object.isNull("package")) {
				bean.setPackagevalue(object.getString("package"));
			}
			if (!object.isNull("partnerid")) {
				bean.setPartnerid(object.getString("partnerid"));
			}
			if (!object.isNull("prepayid")) {
				bean.setPrepayid(object.getString("prepayid"));
			}
			if (!object.isNull("sign")) {
				bean.setSign(object.getString("sign"));
			}
			if (!object.isNull("timestamp")) {
				bean.setTimestamp(object.getString("timestamp"));
			}
			if (!object.isNull("out_trade_no_add")) {
				// Read from "out_trade_no_add"; wxpay then overwrites it with its own order
				// number.
				bean.setOut_trade_no(object.getString("out_trade_no_add"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bean;
	}
	
	public static List<HomeIcon> getHomeIconJson(String result) {
		List<HomeIcon> list = new ArrayList<HomeIcon>();
		JSONArray jsonArray = null;
		try {
			JSONObject object = new JSONObject(result);
			// A missing "result" array throws here, so the list comes back empty.
			jsonArray = object.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object2 = jsonArray.getJSONObject(i);
				HomeIcon homeIcon = new HomeIcon();
				if (!object2.isNull("icon_name")) {
					homeIcon.setIcon_name(object2.getString("icon_name"));
				}
				if (!object2.isNull("icon_url")) {
					homeIcon.setIcon_url(object2.getString("icon_url"));
				}
				if (!object2.isNull("id")) {
					// getInt also accepts a numeric string such as "5". Other text throws and
					// stops the loop, keeping only the icons added before it.
					homeIcon.setId(object2.getInt("id"));
				}
				if (!object2.isNull("image_url")) {
					homeIcon.setImage_url(object2.getString("image_url"));
				}
				if (!object2.isNull("isUrl")) {
					homeIcon.setIsUrl(object2.getInt("isUrl"));
				}
				list.add(homeIcon);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<MyDaShangBean> getDaShangList(String result) {
		List<MyDaShangBean> list = new ArrayList<MyDaShangBean>();
		// This method catches any Exception, not only JSONException, so the list built so far is
		// still returned.
		try {
			JSONObject object = new JSONObject(result);
			JSONArray jsonArray = object.getJSONArray("rows");
			for (int i = 0; i < jsonArray.length(); i++) {
				MyDaShangBean bean = new MyDaShangBean();
				JSONObject object2 = jsonArray.getJSONObject(i);
				if (!object2.isNull("amount")) {
					bean.setAmount(object2.getString("amount"));
				}
				// The key is spelled "crteateTime" to match the response; any other spelling would
				// leave the field unset.
				if (!object2.isNull("crteateTime")) {
					bean.setCrteateTime(object2.getString("crteateTime"));
				}
				if (!object2.isNull("title")) {
					bean.setTitle(object2.getString("title"));
				}
				if (!object2.isNull("id")) {
					// getString also turns a numeric id into text.
					bean.setId(object2.getString("id"));
				}
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}
	public static List<MeCardStyleImgBean> getStyleImg(String result) {
		List<MeCardStyleImgBean> list = new ArrayList<MeCardStyleImgBean>();
		JSONObject object;
		try {
			object = new JSONObject(result);
			// "userImgs" must sit at the top level of the text passed in.
			JSONArray array = object.getJSONArray("userImgs");
			for (int i = 0; i < array.length(); i++) {
				MeCardStyleImgBean bean = new MeCardStyleImgBean();
				JSONObject object1 = array.getJSONObject(i);
				if (!object1.isNull("ctime")) {
					bean.setCtime(object1.getString("ctime"));
				}
				if (!object1.isNull("fid")) {
					bean.setFid(object1.getString("fid"));
				}
				if (!object1.isNull("imgUrl")) {
					bean.setImgUrl(object1.getString("imgUrl"));
				}
				if (!object1.isNull("userId")) {
					bean.setUserId(object1.getString("userId"));
				}
				list.add(bean);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return list;
	}
}
