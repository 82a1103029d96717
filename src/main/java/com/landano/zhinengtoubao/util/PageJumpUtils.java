package com.landano.zhinengtoubao.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.landano.zhinengtoubao.activity.BannerDetailActivity;
import com.landano.zhinengtoubao.activity.CircleFriendActivity;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.activity.HomePlanActivity;
import com.landano.zhinengtoubao.activity.LoginActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionLecturerAllActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionLecturerDetailActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionListLecturerRankActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionListMediaRankActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionMediaDetailActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionMediaListActivity;
import com.landano.zhinengtoubao.activity.my.MyCollectionActivity;
import com.landano.zhinengtoubao.activity.my.MyFocusActivity;
import com.landano.zhinengtoubao.activity.my.MyFuDaiActivity;
import com.landano.zhinengtoubao.activity.my.MyGetMoneyActivity;
import com.landano.zhinengtoubao.activity.my.MyInformationActivity;
import com.landano.zhinengtoubao.activity.my.MyInviteActivity;
import com.landano.zhinengtoubao.activity.my.MyMessageActivity;
import com.landano.zhinengtoubao.activity.my.MyPayActivity;
import com.landano.zhinengtoubao.activity.my.MyTaskActivity;
import com.landano.zhinengtoubao.activity.mycard.HomeCardBussnissActivity;
import com.landano.zhinengtoubao.activity.mycard.HomeCardChangeActivity;
import com.landano.zhinengtoubao.activity.mycard.HomeCardLifeActivity;
import com.landano.zhinengtoubao.activity.mycard.HomeCardSimpleActivity;
import com.landano.zhinengtoubao.activity.myinvitation.InvitationActivity;
import com.landano.zhinengtoubao.activity.study.StudyClassifyActivity;
import com.landano.zhinengtoubao.bean.MediaClassifyBean;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.bean.mecard.MeCardBean;
import com.landano.zhinengtoubao.fragment.MainChampionFragment;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PageJumpUtils {
	/**
	 * Set at the start of every H5jumpAndroid call. jump and jumpToCard treat a null here as
	 * logged out, and getCompanyId picks its preference key by it.
	 */
	private static UserBean user;

	// App://
	private final static String HOME_STUDY = "app://study";// 知投研习社
	private final static String HOME_PLAN = "app://planbook"; // 方案大全
	private final static String HOME_CHAMPION = "app://championsay";// 锦囊妙计
	private final static String USER_CARD = "app://usercard"; // 我的名片
	private final static String MY_INFO = "app://myInfo"; // 我--个人信息
	private final static String MY_CONCERN = "app://myConcern"; // 我--我的关注
	private final static String MY_COLLECT = "app://myCollects"; // 我--我的收藏
	private final static String MY_PAY = "app://myPayed";// 我--我的支付
	private final static String MY_BAG = "app://myItems"; // 我--福袋列表
	private final static String MY_INCOME = "app://myIncome";// 我--我的收益
	private final static String MY_TASK = "app://myTask";// 我--我的任务
	private final static String INVITE = "app://invite"; // 我--邀请
	private final static String MY_INVITE = "app://myInvite"; // 我--我的邀请
	private final static String MY_MESSAGE = "app://myMessage"; // 我--我的消息
	private final static String MY_CIRCLE_FRIEND = "app://friendCircle"; // 我--朋友圈--长款
	private final static String WEB_VIEW = "http://";

	/* 使用注意：H5跳转APP时判断优先级顶级域名--二级域名--后缀（#?参数）此处只做一级和二级的判断，后续参数判断交由各个页面自行处理 */
	/**
	 * 不带参数跳转至原生界面
	 * 
	 * @param context
	 * @param uri
	 */
	public static void H5jumpAndroid(Context context, String uri, String title) {
		// With a null param, the study "category" branch opens StudyClassifyActivity without an "id".
		H5jumpAndroid(context, uri, title, null);
	}

	/**
	 * 带参数跳转至原生界面
	 * 
	 * @param context
	 * @param uri
	 */
	public static void H5jumpAndroid(Context context, String uri, String title, String param) {
			user = MyApp.getLoginInfo();
			String mark = getMark(uri);
			Log.e("tag", mark);
			// 判断一级域名和二级域名前缀
			switch (mark) {
			case HOME_STUDY:
				// 知投研习社
				jumpToStudy(context, uri, param);
				break;
			case WEB_VIEW:
				// 加载H5界面
				Bundle bundle1 = new Bundle();
				// The whole uri goes to BannerDetailActivity, not the mark, so an https link keeps
				// its scheme here.
				bundle1.putString("location", uri);
				bundle1.putString("title", title);
				jump(context, BannerDetailActivity.class, bundle1, false);
				break;
			case HOME_CHAMPION:
				jumpToChampion(context, uri);
				break;
			case HOME_PLAN:
				// 方案大全
				Bundle bundle2 = new Bundle();
				// getCompanyId falls back to 99 when no company choice is stored.
				bundle2.putInt("companySelectId", getCompanyId(context));
				jump(context, HomePlanActivity.class, bundle2, false);
				break;
			case USER_CARD:
				// 我的名片
				jumpToCard(context);
				break;
			case MY_INFO:
				// 个人信息
				jump(context, MyInformationActivity.class, null, true);
				break;
			case MY_CONCERN:
				// 我的关注
				jump(context, MyFocusActivity.class, null, true);
				break;
			case MY_COLLECT:
				// 我的收藏
				jump(context, MyCollectionActivity.class, null, true);
				break;
			case MY_PAY:
				// 我的支付
				jump(context, MyPayActivity.class, null, true);
				break;
			case MY_BAG:
				// 福袋列表
				jump(context, MyFuDaiActivity.class, null, true);
				break;
			case MY_INVITE:
				// 我的邀请
				jump(context, MyInviteActivity.class, null, true);
				break;
			case MY_MESSAGE:
				// 我的消息
				jump(context, MyMessageActivity.class, null, true);
				break;
			case MY_CIRCLE_FRIEND:
				// 朋友圈
				jump(context, CircleFriendActivity.class, null, false);
				break;
			case MY_INCOME:
				// 我的收益
				jump(context, MyGetMoneyActivity.class, null, true);
				break;
			case MY_TASK:
				// 我的任务
				jump(context, MyTaskActivity.class, null, true);
				break;
			case INVITE:
				// 邀请好友
				jump(context, InvitationActivity.class, null, false);
				break;
			default:
				break;
			}
	}

	/**
	 * 跳转到我的名片
	 * 
	 * @param context
	 */
	private static void jumpToCard(Context context) {
		// The card screen follows getModel(): 1, 2 or 3. Any other value opens nothing. With no card
		// loaded yet it is loaded first, as the home tab's card entry does.
		MeCardBean bean = MyAppManager.getMyApp().getMeCardBean();
		// Both checks are needed: a stored user with MyApp.isLogin false still goes to login.
		if (user == null || !MyApp.isLogin) {
			jump(context, LoginActivity.class, null, false);
		} else if (bean == null) {
			// No dialog is passed here, so loadCard has nothing to dismiss; the screen opens only
			// once the request answers.
			loadCard(context, null);
		} else {
			openCard(context, bean);
		}
	}

	/**
	 * Puts the card under "meCard" and chooses the screen by getModel(). Both jumpToCard and
	 * loadCard's success path use it, and it does not check login.
	 */
	private static void openCard(Context context, MeCardBean bean) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("meCard", bean);
		if (bean.getModel() == 1) { // 极简
			jump(context, HomeCardSimpleActivity.class, bundle, false);
		} else if (bean.getModel() == 2) { // 人生
			jump(context, HomeCardLifeActivity.class, bundle, false);
		} else if (bean.getModel() == 3) { // 商务
			jump(context, HomeCardBussnissActivity.class, bundle, false);
		}
	}

	/**
	 * 查询我的名片 (MECARD_LOAD_USERINFO): keeps it in MyAppManager, then opens it, or the card
	 * editor when the user has none; the dialog, if any, is dismissed once answered.
	 */
	public static void loadCard(final Context context, final Dialog dialog) {
		// The GET is asynchronous: loadCard returns at once, and a screen opens only from the
		// callbacks below.
		MyAppManager.getMyApp().getHttpUtils().send(HttpRequest.HttpMethod.GET, HttpUrlUtils.HomeUrl.MECARD_LOAD_USERINFO, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// "result" is read as a string and parsed again, so it may hold either a
					// nested object or JSON text. A missing key throws JSONException, which skips
					// the jump but still reaches the dismissal below.
					JSONObject json = new JSONObject(new JSONObject(responseInfo.result).getString("result"));
					MeCardBean meCardBean = new Gson().fromJson(json.getString("userCard"), MeCardBean.class);
					// The card is stored before a screen is chosen, so a later jumpToCard finds it
					// and opens the card without another request.
					MyAppManager.getMyApp().setMeCardBean(meCardBean);
					// optString gives "" for a missing key, so a response without the flag opens
					// the editor. Both a JSON true and the string "true" match.
					if ("true".equals(json.optString("existUserCard"))) {// 编辑过名片
						openCard(context, meCardBean);
					} else {// 未编辑过名片
						Bundle bundle = new Bundle();
						bundle.putString("title", "微名片编辑");
						bundle.putSerializable("meCard", meCardBean);
						jump(context, HomeCardChangeActivity.class, bundle, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This sits after the try/catch so the dialog also closes when parsing fails.
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// On failure no screen opens, and the stored card stays as it was.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * 获取企业ID
	 * 
	 * @param context
	 * @return
	 */
	private static int getCompanyId(Context context) {
		SharedPreferences preferences = MyAppManager.getMyApp()
				.getSharedPre(context);
		// Returned both when preferences is null and when no company choice is stored; the choice is
		// kept as MainExhibitionFragment stores it, "company_id[_userId]" as a long.
		int companyId = 99;
		if (preferences != null) {
			// Example: with user id 42 the long stored under "company_id_42" is read and cast to
			// int; with no user the shared key "company_id" is read.
			companyId = (int) preferences.getLong(user != null ? "company_id_" + user.getUserId() : "company_id", companyId);
		}
		return companyId;
	}

	/**
	 * 跳转到知投研习社模块
	 * 
	 * @param context
	 * @param uri
	 * @param param
	 */
	private static void jumpToStudy(Context context, String uri, String param) {
		// Only "module" comes from the uri. The id sent to StudyClassifyActivity is the caller's
		// param. "newman" opens the new people's page (HOME_NEWS_PEOPLE) in BannerDetailActivity.
		// A missing or unknown module opens nothing.
		String module = getParams(uri).get("module");
		// getParams returns an empty map when the uri has no '?', so module is then null.
		if (module != null) {
			if (module.equals("newman")) {// 新手必看
				Bundle newman = new Bundle();
				newman.putString("location", HttpUrlUtils.HomeUrl.HOME_NEWS_PEOPLE);
				jump(context, BannerDetailActivity.class, newman, false);
			} else if (module.equals("category")) {// 教学课程
				Bundle bundle = new Bundle();
				if (!TextUtils.isEmpty(param)) {// StudyClassifyActivity parses a given id as an int
					bundle.putString("id", param);
				}
				// The bundle may be empty, in which case StudyClassifyActivity gets no "id".
				jump(context, StudyClassifyActivity.class, bundle, false);
			}
		}
	}

	
	
	
	/**
	 * 跳转到锦囊妙计模块
	 * 
	 * @param context
	 * @param uri
	 */
	private static void jumpToChampion(Context context, String uri) {
		// A missing or empty type opens nothing. Without an id, "fl", "bd", "js" and "jx" open
		// home tab 1 and send MainChampionFragment message 1, 3, 2 or 0. "sp" without an id opens
		// nothing.
		Map<String, String> map = getParams(uri);
		// All three come from getParams and are null when absent. Values are used exactly as they
		// appear, without URL decoding.
		String type = map.get("type");
		String id = map.get("id");
		String module = map.get("module");
		if (!TextUtils.isEmpty(type)) {
			switch (type) {
			case "fl":// 分类
				if (!TextUtils.isEmpty(id)) {
					Bundle bundle0 = new Bundle();
					// classify parses id as a long, so a non-numeric id such as "abc" throws
					// NumberFormatException out of H5jumpAndroid.
					bundle0.putSerializable("classify", classify(id));
					jump(context, ChampionMediaListActivity.class, bundle0,
							false);
				} else {
					// jumpToHomeTab posts the tab number to HomeActivity first; only then does
					// MainChampionFragment get its message.
					jumpToHomeTab(context, 1);
					MainChampionFragment.handler.sendEmptyMessage(1);
				}
				break;
			case "bd":// 榜单
				// Both id and module are needed. With both set but module neither "js" nor "sp",
				// nothing opens.
				if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(module)) {
					Bundle bundle1 = new Bundle();
					bundle1.putString("id", id);
					if (module.equals("js")) {// 讲师榜单
						jump(context, ChampionListLecturerRankActivity.class,
								bundle1, false);
					} else if (module.equals("sp")) {// 视频榜单
						jump(context, ChampionListMediaRankActivity.class,
								bundle1, false);
					}
				} else {
					jumpToHomeTab(context, 1);
					MainChampionFragment.handler.sendEmptyMessage(3);
				}
				break;
			case "sp":// 视频
				if (!TextUtils.isEmpty(id)) {
					Bundle bundle2 = new Bundle();
					bundle2.putString("mediaId", id);
					jump(context, ChampionMediaDetailActivity.class, bundle2,
							false);
				}
				break;
			case "js":// 讲师
				if (!TextUtils.isEmpty(id)) {
					// "all" is a reserved id that opens the list of every lecturer instead of one
					// lecturer's page.
					if (id.equals("all")) {
						jump(context, ChampionLecturerAllActivity.class, null,
								false);
					} else {
						Bundle bundle3 = new Bundle();
						bundle3.putString("lecturerId", id);
						jump(context, ChampionLecturerDetailActivity.class,
								bundle3, false);
					}
				} else {
					jumpToHomeTab(context, 1);
					MainChampionFragment.handler.sendEmptyMessage(2);
				}
				break;
			case "jx":// 精选
				// With an id, this opens the same list screen as "fl". Without an id, the home tab
				// opens only when module is also empty; a "jx" link with a module but no id opens
				// nothing.
				if (!TextUtils.isEmpty(id)) {
					Bundle bundle4 = new Bundle();
					bundle4.putSerializable("classify", classify(id));
					jump(context, ChampionMediaListActivity.class, bundle4,
							false);
				}else if(TextUtils.isEmpty(module)){
					jumpToHomeTab(context, 1);
					MainChampionFragment.handler.sendEmptyMessage(0);
				}
				break;
			}
		}
	}

	/** The classification ChampionMediaListActivity shows, by the link's id. */
	private static MediaClassifyBean classify(String id) {
		MediaClassifyBean classify = new MediaClassifyBean();
		// Only the fid is set; the other fields keep their defaults. A non-numeric id throws
		// NumberFormatException.
		classify.setFid(Long.parseLong(id));
		return classify;
	}

	/**
	 * 通知首页切换到指定tab并打开首页
	 */
	private static void jumpToHomeTab(Context context, int fragNum) {
		// The message goes out before the Activity starts. The number sent is the tab index, and
		// every caller here passes 1.
		HomeActivity.handler.sendEmptyMessage(fragNum);
		Intent intent = new Intent();
		intent.setClass(context, HomeActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转界面的通用方法
	 * 
	 * @param cls
	 * @param bundle
	 */
	private static void jump(Context context, Class<? extends Activity> cls,
			Bundle bundle, boolean needLogin) {
		// This flag alone decides the login check; with needLogin false the target opens even when
		// logged out.
		if (needLogin && (user == null || !MyApp.isLogin)) {
			// 跳转到登录界面
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(context, cls);
			// A null bundle starts the screen with no extras.
			if (null != bundle) {
				intent.putExtras(bundle);
			}
			context.startActivity(intent);
		}

	}

	// 获取跳转判断符
	private static String getMark(String uri) {
		String markers = uri;
		if (markers.startsWith("app://") && markers.contains("?")) {
			markers = markers.substring(0, markers.indexOf("?"));
		} else if (markers.startsWith("http://") || markers.contains("https://")) {
			markers = "http://";
		}
		return markers;
	}

	/**
	 * 根据URI获取参数
	 * 
	 * @param uri
	 * @return
	 */
	private static Map<String, String> getParams(String uri) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Only the text after the first '?' is parsed, and pairs are split at '&'.
		if (uri.contains("?")) {
			// 获取参数列表
			String temp = uri.substring(uri.indexOf("?") + 1, uri.length());
			// Trace for "a?type=bd&id=7": temp "type=bd&id=7" gives key "type" and value
			// "bd&id=7". The '&' cuts the value to "bd" and leaves temp "id=7". The next pass
			// gives id=7 and empties temp.
			while (temp.contains("=")) {
				// 获取键值对
				String key = temp.substring(0, temp.indexOf("="));
				String value = temp.substring(temp.indexOf("=") + 1,
						temp.length());
				// 更新参数列表
				if (value.contains("&")) {
					temp = value.substring(value.indexOf("&") + 1,
							value.length());
					// Order matters here: temp must be taken from value before value is cut at
					// '&'.
					value = value.substring(0, value.indexOf("&"));
				} else {
					temp = "";
				}
				// A repeated key keeps its last value. A trailing part without '=' ends the loop
				// and is dropped.
				paramsMap.put(key, value);
			}
		}
		return paramsMap;
	}
}
