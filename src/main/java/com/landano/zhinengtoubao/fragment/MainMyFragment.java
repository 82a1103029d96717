/*
 * Drives the personal "my" page: it inflates the layout, asks the server whether the session is
 * logged in, and redraws the header, counters and menu rows for three cases: logged out, logged in
 * as a regular user, and logged in as a lecturer (isLecturer). Login state flows from the
 * login-check response into MyApp's shared login info and MyApp.isLogin. The later requests for
 * counts, messages, sign-in status and configuration read that shared state to build their userId
 * parameter. onCreateView, onResume and onHiddenChanged each re-run subsets of these requests, and
 * each response is handled in its own callback, so results may arrive in any order. A broadcast
 * receiver registered in onResume and removed in onDestroy updates the sign-in button when a
 * sign-in broadcast arrives.
 */
package com.landano.zhinengtoubao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.LoginActivity;
import com.landano.zhinengtoubao.activity.my.MyCollectionActivity;
import com.landano.zhinengtoubao.activity.my.MyConsumerActivity;
import com.landano.zhinengtoubao.activity.my.MyFansActivity;
import com.landano.zhinengtoubao.activity.my.MyFocusActivity;
import com.landano.zhinengtoubao.activity.my.MyFuDaiActivity;
import com.landano.zhinengtoubao.activity.my.MyInformationActivity;
import com.landano.zhinengtoubao.activity.my.MyInviteActivity;
import com.landano.zhinengtoubao.activity.my.MyIssueActivity;
import com.landano.zhinengtoubao.activity.my.MyMessageActivity;
import com.landano.zhinengtoubao.activity.my.MyPayActivity;
import com.landano.zhinengtoubao.activity.my.MyPlanCreatedActivity;
import com.landano.zhinengtoubao.activity.my.MyRenZhengActivity;
import com.landano.zhinengtoubao.activity.my.MyTaskActivity;
import com.landano.zhinengtoubao.activity.my.MyVoiceActivity;
import com.landano.zhinengtoubao.activity.settings.SettingsActivity;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.bean.my.MyAboutInfoBean;
import com.landano.zhinengtoubao.bean.my.MyHomeConfigGroupsBean;
import com.landano.zhinengtoubao.bean.my.MyMessageBean;
import com.landano.zhinengtoubao.bean.my.MyPeiZhiBean;
import com.landano.zhinengtoubao.bean.my.MyUserRealInfo;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.dialog.QRcodeDialog;
import com.landano.zhinengtoubao.http.callback.ParseCallBack;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.QRCodeUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的主页的Fragment
 */
public class MainMyFragment extends BaseFragment implements View.OnClickListener {

    private ScrollView svContainer;
    private TextView tvFans;
    private TextView tvFansValue;
    private TextView tvPublicValue;
    private TextView tvPublic;
    private TextView tvGuanZhu;//我的关注
    private TextView tvGuanZhuValue;//我的关注  数量
    private TextView tvCollection;//我的收藏
    private TextView tvCollextionValue;//我的收藏 数量
    private RelativeLayout rlPublic;//我的发文
    private RelativeLayout rlGuanzhu;//我的关注
    private RelativeLayout rlFans;//我的粉丝
    private RelativeLayout rlCollect;//我的收藏
    private RelativeLayout rlFuDai;
    private RelativeLayout rlPay;
    private RelativeLayout rlVoice;
    private RelativeLayout rlInvite;
    private RelativeLayout rlTeachReZheng;
    private TextView tvSignIn;//签到按钮
    private RelativeLayout rlTask;
    private TextView tvMoney;
    private RelativeLayout rlPlan;
    private RelativeLayout rlConsumer;
    private RelativeLayout rlInformation;
    private RelativeLayout rlQrcode;
    private RelativeLayout rlLogin;
    private RelativeLayout rlSetting;
    private ImageView ivMessage;
    /**
     * Public and static, so other classes can read or toggle the unread-message dot; init()
     * reassigns it on each inflate, so it points at the most recently inflated view.
     */
    public static ImageView ivMessageRemind;
    private ImageView ivNew;
    private SimpleDraweeView ivIcon;
    private TextView tvName;
    private TextView tvPhone;
    private View view;
    /**
     * Taken from MyAppManager in init() and refreshed before later login checks; only initData()
     * sends with it, while the other requests use the inherited http helper.
     */
    private HttpUtils http1;
    /**
     * Set from the login-check response and cleared to null just before each parse, so it stays
     * null when parsing fails; onClick() falls back to MyApp's login info in that case.
     */
    private UserBean user;
    /**
     * Holds the raw audit status string last returned by renZhengIsPass().
     */
    private String state;
    /**
     * Starts as an empty bean so changeLayout() can read counts before the first statistics
     * response arrives; getUserAboutInfoById() replaces it.
     */
    private MyAboutInfoBean myAboutInfoBean = new MyAboutInfoBean();
    private MyUserRealInfo myUserRealInfo;
    private LoadingDialog dialog;
    /**
     * Assigned in init() only when the fragment is attached; it holds the "new" badge flag and the
     * last seen message id per message type, which getMessageFromHttp() reads.
     */
    private SharedPreferences sp;
    /**
     * Filled by getMyInfo() from the third configuration group only.
     */
    private List<MyPeiZhiBean> list;//我的配置接口获取的集合
    /**
     * Created and registered once in onResume(); a non-null value also tells onDestroy() there is
     * something to unregister.
     */
    private SignInReceiver signInReceiver;

    /**
     * Order matters: init() must run first because it binds the views and sets http1 and sp, which
     * initData() and loadSignInStatus() use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_main_my, null);
        init();
        initData();
        loadSignInStatus();
        return view;
    }

    private void init() {
        http1 = MyAppManager.getMyApp().getHttpUtils();
        if (getActivity() != null) {
            sp = MyAppManager.getMyApp().getSharedPre(getActivity());
            // Each fresh inflate resets "new" to 1, so the certification badge reappears until the
            // certification row is tapped again, which writes 2; "message" is likewise reset to 0.
            sp.edit().putInt("message", 0).apply();
            sp.edit().putInt("new", 1).apply();
        }
        svContainer = (ScrollView) view.findViewById(R.id.scrollView);
        rlPublic = (RelativeLayout) view.findViewById(R.id.ll_my_public);
        rlGuanzhu = (RelativeLayout) view.findViewById(R.id.ll_my_guangzhu);
        rlFans = (RelativeLayout) view.findViewById(R.id.ll_my_fans);
        rlCollect = (RelativeLayout) view.findViewById(R.id.ll_my_collect);
        tvMoney = (TextView) view.findViewById(R.id.tv_getmoney);
        ivNew = (ImageView) view.findViewById(R.id.iv_my_renzheng_new);
        ivMessageRemind = (ImageView) view.findViewById(R.id.iv_message_tishi);
        rlConsumer = (RelativeLayout) view.findViewById(R.id.rl_my_consumer);
        rlLogin = (RelativeLayout) view.findViewById(R.id.rl_my_login);
        rlInformation = (RelativeLayout) view.findViewById(R.id.rl_my_information);
        tvPublicValue = (TextView) view.findViewById(R.id.ll_my_introduce_public_value);
        tvFansValue = (TextView) view.findViewById(R.id.ll_my_introduce_fans_value);
        tvFans = (TextView) view.findViewById(R.id.ll_my_introduce_fans_key);
        tvPublic = (TextView) view.findViewById(R.id.ll_my_introduce_public_key);
        tvGuanZhu = (TextView) view.findViewById(R.id.ll_my_introduce_guanzhu_key);
        tvGuanZhuValue = (TextView) view.findViewById(R.id.ll_my_introduce_guanzhu_value);
        tvCollection = (TextView) view.findViewById(R.id.ll_my_introduce_collect_key);
        tvCollextionValue = (TextView) view.findViewById(R.id.ll_my_introduce_collect_value);
        rlTask = (RelativeLayout) view.findViewById(R.id.rl_my_task);    //任务
        tvSignIn = (TextView) view.findViewById(R.id.tv_sign_in);    //签到
        rlPlan = (RelativeLayout) view.findViewById(R.id.rl_my_plan);//计划书
        rlQrcode = (RelativeLayout) view.findViewById(R.id.rl_my_erweima);//二维码
        rlPay = (RelativeLayout) view.findViewById(R.id.rl_my_pay);//拼团支付
        rlFuDai = (RelativeLayout) view.findViewById(R.id.rl_my_fudai);//我的福袋
        rlVoice = (RelativeLayout) view.findViewById(R.id.rl_my_voice);//我的音频
        rlTeachReZheng = (RelativeLayout) view.findViewById(R.id.rl_my_renzheng);//讲课认证
        rlInvite = (RelativeLayout) view.findViewById(R.id.rl_my_invite);//我的邀请
        rlSetting = (RelativeLayout) view.findViewById(R.id.rl_my_settings);//设置
        ivIcon = (SimpleDraweeView) view.findViewById(R.id.iv_my_icon);//头像
        tvName = (TextView) view.findViewById(R.id.tv_my_name);//姓名
        tvPhone = (TextView) view.findViewById(R.id.tv_my_phone);
        ivMessage = (ImageView) view.findViewById(R.id.iv_my_message);

        // All clickable views route to onClick(), which dispatches on view id; key labels and
        // their rows lead to the same destination.
        rlLogin.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        rlQrcode.setOnClickListener(this);
        tvFans.setOnClickListener(this);
        tvPublic.setOnClickListener(this);
        rlPublic.setOnClickListener(this);//发文
        rlGuanzhu.setOnClickListener(this);
        rlFans.setOnClickListener(this);
        rlCollect.setOnClickListener(this);
        tvCollection.setOnClickListener(this);
        tvGuanZhu.setOnClickListener(this);
        rlFuDai.setOnClickListener(this);
        rlTeachReZheng.setOnClickListener(this);
        rlVoice.setOnClickListener(this);
        rlTask.setOnClickListener(this);
        rlInformation.setOnClickListener(this);
        rlPlan.setOnClickListener(this);
        rlPay.setOnClickListener(this);
        rlInvite.setOnClickListener(this);
        rlConsumer.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
    }

    /**
     * Asks the server whether the session is logged in and redraws the page from the answer. The
     * loading dialog shown first is closed on every path: success, parse exception, null body or
     * network failure.
     */
    private void initData() {
        dialog = showDialog();
        http1.send(HttpRequest.HttpMethod.GET, HttpUrlUtils.MyUrl.MY_IS_LOGIN, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (result != null) {
                    try {
                        // A body without the text isLogin is not parsed; changeLayout() receives a
                        // freshly constructed UserBean, so the layout follows that bean's
                        // isLogin() value.
                        if (result.contains("isLogin")) {
                            JSONObject json = new JSONObject(result);
                            String status = json.getString("status");
                            // Only status "0" is accepted; any other status shows a server-error
                            // toast and leaves the layout untouched, and a missing status field
                            // throws into the catch.
                            if (status != null && status.equals("0")) {
                                String user_json = json.getString("result");
                                Gson gson = new Gson();
                                // Cleared before parsing so a failed parse cannot leave a previous
                                // user in place; a JSON exception jumps to the catch and skips
                                // changeLayout().
                                user = null;
                                user = gson.fromJson(user_json, new TypeToken<UserBean>() {
                                }.getType());
                                if (user != null) {
                                    // Publishing the user to MyApp must come before
                                    // getUserAboutInfoById(), which reads the userId back from
                                    // MyApp.getLoginInfo().
                                    MyApp.setLoginInfo(user);
                                    MyAppManager.getMyApp().isTeacher = user.isLecturer();
                                }
                                changeLayout(user);
                                getUserAboutInfoById();
                            } else {
                                showToast("服务器错误");
                            }
                        } else {
                            changeLayout(new UserBean());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        closeDialog();
                    }
                }
                closeDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeDialog();
            }
        });
    }

    /**
     * Dismisses the shared loading dialog only if it exists and is still showing, so being called
     * from several callbacks, or twice on one path, has no further effect.
     */
    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Settings opens without login; every other id first requires MyApp.isLogin, otherwise the
        // user is sent to LoginActivity.
        if (v.getId() == R.id.rl_my_settings) {
            //设置
            skipActivityTo(SettingsActivity.class, null);
            return;
        }
        if (MyApp.isLogin) {
            switch (v.getId()) {
                case R.id.rl_my_renzheng:
                    //我的-讲课认证
                    renZhengIsPass();
                    // Writing 2 hides the certification "new" badge the next time changeLayout()
                    // runs for a non-lecturer; the screen itself opens later, from
                    // renZhengIsPass()'s callback.
                    sp.edit().putInt("new", 2).apply();
                    break;
                case R.id.iv_my_message:
                    //我的-消息界面
                    skipActivityTo(MyMessageActivity.class, null);
                    // The unread dot is hidden as soon as the message screen is opened.
                    ivMessageRemind.setVisibility(View.GONE);
                    break;
                case R.id.rl_my_erweima:
                    //我的-二维码
                    QRcodeDialog dialog = new QRcodeDialog(getContext(),MyApp.getLoginInfo());
                    dialog.show();
                    break;
                case R.id.rl_my_information:
                    //我的-个人信息
                    Bundle bundle = new Bundle();
                    // Prefers the user from the last login check and falls back to MyApp's stored
                    // login info; if both are null the bundle is sent without headUrl.
                    if (user != null) {
                        bundle.putString("headUrl", user.getPhoto());
                    } else if (MyApp.getLoginInfo() != null) {
                        UserBean user = MyApp.getLoginInfo();
                        bundle.putString("headUrl", user != null ? user.getPhoto() : "");
                    }
                    skipActivityTo(MyInformationActivity.class, bundle);
                    break;
                case R.id.rl_my_login:
                    //未登录
                    skipActivityTo(LoginActivity.class, null);
                    break;
                // Label and row ids fall through to the same screen.
                case R.id.ll_my_introduce_public_key:
                case R.id.ll_my_public:
                    //我的-我的发布key
                    skipActivityTo(MyIssueActivity.class, null);
                    break;
                case R.id.ll_my_introduce_guanzhu_key:
                case R.id.ll_my_guangzhu:
                    //我的-我的关注
                    skipActivityTo(MyFocusActivity.class, null);
                    break;
                case R.id.ll_my_introduce_fans_key:
                case R.id.ll_my_fans:
                    //我的粉丝
                    skipActivityTo(MyFansActivity.class, null);
                    break;
                case R.id.ll_my_introduce_collect_key:
                case R.id.ll_my_collect:
                    //我的收藏
                    skipActivityTo(MyCollectionActivity.class, null);
                    break;
                case R.id.rl_my_task:
                    //我的-任务
                    skipActivityTo(MyTaskActivity.class, null);
                    break;
                case R.id.rl_my_pay:
                    //我的-拼团平支付
                    skipActivityTo(MyPayActivity.class, null);
                    break;
                case R.id.rl_my_fudai:
                    //我的-福袋
                    skipActivityTo(MyFuDaiActivity.class, null);
                    break;
                case R.id.rl_my_plan:
                    //我的-计划书
                    skipActivityTo(com.landano.zhinengtoubao.activity.my.MyPlanActivity.class, null);
                    break;
                case R.id.rl_my_consumer:
                    //我的-消费
                    skipActivityTo(MyConsumerActivity.class, null);
                    break;
                case R.id.rl_my_voice:
                    //我的-音频
                    skipActivityTo(MyVoiceActivity.class, null);
                    break;
                case R.id.rl_my_invite:
                    //我的-邀请
                    skipActivityTo(MyInviteActivity.class, null);
                    break;
                default:
                    break;
            }
        } else {
            //未登录
            skipActivityTo(LoginActivity.class, null);
        }
    }

    /**
     * 根据用户ID获取关于个人信息
     */
    private void getUserAboutInfoById() {
        // userId is -1 when MyApp holds no login info, and the request is still sent.
        Map<String, Object> paramsMap = new HashMap<>();
        UserBean tempUser = MyApp.getLoginInfo();
        paramsMap.put("userId", tempUser != null ? tempUser.getUserId() : -1);
        // The user is captured at send time; the lecturer check in the callback uses that
        // snapshot, not whatever MyApp holds when the response arrives.
        final UserBean finalTempUser = tempUser;
        http.post(HttpUrlUtils.MyUrl.MY_GETINFO_BYID, paramsMap, new com.landano.zhinengtoubao.http.callback.RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Counts come from the statInfo object inside the response; a missing or
                    // malformed body throws into the catch and leaves the views as they were.
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(responseInfo.result);
                    String statInfo = jsonObject.getString("statInfo");
                    myAboutInfoBean = JSON.parseObject(statInfo, MyAboutInfoBean.class);
                    if (myAboutInfoBean != null) {
                        // MyApp.isLogin is read when the response arrives, so a logout between
                        // send and reply zeroes the two counters instead. Empty or null counts
                        // show "0": focusCount "" renders as 0, "7" as 7.
                        if (MyApp.isLogin) {
                            //已登录，给关注数、收藏数、粉丝、发文赋值
                            tvGuanZhuValue.setText(!TextUtils.isEmpty(myAboutInfoBean.getFocusCount()) ?
                                    myAboutInfoBean.getFocusCount() : "0");
                            tvCollextionValue.setText(!TextUtils.isEmpty(myAboutInfoBean.getCollectCount()) ?
                                    myAboutInfoBean.getCollectCount() : "0");
                            // Publish and fans counts are filled only for lecturers, matching
                            // changeLayout(), which hides those rows for other users.
                            if (finalTempUser != null && finalTempUser.isLecturer()) {
                                //是主讲人
                                tvPublicValue.setText(!TextUtils.isEmpty(myAboutInfoBean.getPublishCount()) ?
                                        myAboutInfoBean.getPublishCount() : "0");
                                tvFansValue.setText(!TextUtils.isEmpty(myAboutInfoBean.getFansCount()) ?
                                        myAboutInfoBean.getFansCount() : "0");
                            }
                        } else {
                            //未登录置为 0
                            tvGuanZhuValue.setText("0");
                            tvCollextionValue.setText("0");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onResultError(String errorStr) {
                Log.e("tag", "MainMyFragment-getUserAboutInfoById = " + errorStr);
            }
        });
    }


    /**
     * Runs on both hide and show: besides the page timing calls, each transition refreshes the
     * HTTP helper and repeats the login check. For a logged-in user it also reloads statistics and
     * sign-in status, and for a non-lecturer it reloads configuration; super is called last.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            // Start and end use the same page label so both calls refer to one page.
            StatService.onPageEnd(getContext(), "我的主页");
        } else {
            StatService.onPageStart(getContext(), "我的主页");
            // Messages are fetched only when the page becomes visible.
            getMessageFromHttp();
        }
        http1 = MyAppManager.getMyApp().getHttpUtils();
        initData();
        UserBean bean = MyApp.getLoginInfo();
        if (bean != null) {
            if (bean.isLogin()) {
                getUserAboutInfoById();
                loadSignInStatus();
            }
            //不是主讲人时才调我的配置接口
            if (!bean.isLecturer()) {
                getMyInfo();
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        // Each resume returns the page to the top.
        if (svContainer != null) {
            svContainer.scrollTo(0, 0);
        }
        UserBean bean = MyApp.getLoginInfo();
        // When logged out, a fresh login check runs so a login finished on another screen is
        // picked up from the server; when logged in, changeLayout() uses the cached MyApp data
        // without a round trip.
        if (!MyApp.isLogin) {//未登录状态调 我的Tag 判断是否登录接口
            initData();
            http1 = MyAppManager.getMyApp().getHttpUtils();
        } else {
            if (bean != null && !bean.isLecturer()) {//不是主讲人用调 我的配置接口
                getMyInfo();
            }
            changeLayout(MyApp.getLoginInfo());//已登录，根据用户类型改变布局
        }
        // These requests run only when the cached bean reports a login, in addition to the
        // statistics request initData() itself chains on success.
        if (bean != null && bean.isLogin()) {
            getMessageFromHttp();
            getUserAboutInfoById();
            loadSignInStatus();
        }
        // One receiver instance is registered once, so that onDestroy unregisters the same object
        // that was registered here.
        if (signInReceiver == null) {
            signInReceiver = new SignInReceiver();
            // The filter matches only this exact action string; a sender must use the same action
            // for onReceive() to fire.
            getActivity().registerReceiver(signInReceiver, new IntentFilter("com.landano.insurancemaster.TASK_SIGN_IN"));
        }
        super.onResume();
    }

    /**
     * 获取我的主页信息
     */
    private void loadSignInStatus() {
        // No userId is sent, unlike the other requests here; only the sign-in flag of the parsed
        // MyHomeConfigGroupsBean is used.
        Map<String, Object> paramsMap = new HashMap<>();
        http.post(HttpUrlUtils.MyUrl.MY_HOME_PAGE_INFO, paramsMap, new ParseCallBack<MyHomeConfigGroupsBean>(MyHomeConfigGroupsBean.class) {
            @Override
            public void onParseSuccess(MyHomeConfigGroupsBean parseData) {
                if (parseData != null) {
                    changeSignIn(parseData.isSignInStatus());
                }
            }

            @Override
            public void onResultError(String errorStr) {
                Log.e("tag", "MainMyFragment-loadSignInStatus = " + errorStr);
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * Public so other classes can trigger it. Loads the configuration groups for the current
     * userId (-1 without login info) and stores only the third group's items in list.
     */
    public void getMyInfo() {
        Map<String, Object> paramsMap = new HashMap<>();
        UserBean tempUser = MyApp.getLoginInfo();
        paramsMap.put("userId", tempUser != null ? tempUser.getUserId() : -1);
        http.post(HttpUrlUtils.MyUrl.MY_PEIZHI_INFO, paramsMap, new com.landano.zhinengtoubao.http.callback.RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // groups is read as a string and re-parsed; each element's group field holds
                    // an array that Gson later turns into MyPeiZhiBean objects.
                    String groupsStr = jsonObject.getString("groups");
                    JSONArray jsonArray = new JSONArray(groupsStr);
                    String group = null;
                    String group_1 = null;
                    String group_2 = null;
                    // Each index is read only if the array is long enough; with two groups,
                    // group_2 stays null and list keeps its previous value.
                    if (jsonArray.length() > 0) {
                        String str = jsonArray.getString(0);
                        JSONObject json = new JSONObject(str);
                        group = json.getString("group");
                    }
                    if (jsonArray.length() > 1) {
                        String str = jsonArray.getString(1);
                        JSONObject json = new JSONObject(str);
                        group_1 = json.getString("group");
                    }
                    if (jsonArray.length() > 2) {
                        String str = jsonArray.getString(2);
                        JSONObject json = new JSONObject(str);
                        group_2 = json.getString("group");
                    }
                    Gson gson = new Gson();
                    if (group_2 != null) {
                        list = gson.fromJson(group_2, new TypeToken<List<MyPeiZhiBean>>() {
                        }.getType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onResultError(String errorStr) {
                Log.e("tag", "MainMyFragment-getMyInfo = " + errorStr);
            }
        });
    }

    /**
     * 获取我的消息
     */
    private void getMessageFromHttp() {
        // userId is -1 when no login info is stored.
        Map<String, Object> paramsMap = new HashMap<>();
        UserBean tempUser = MyApp.getLoginInfo();
        paramsMap.put("userId", tempUser != null ? tempUser.getUserId() : -1);
        http.post(HttpUrlUtils.MyUrl.MY_MESSAGE, paramsMap, new ParseCallBack<List<MyMessageBean>>(new TypeToken<List<MyMessageBean>>(){}.getType()
        ) {
            @Override
            public void onParseSuccess(List<MyMessageBean> listMessage) {
               // The full list is stored on the app object, then each message's fid is compared
               // with the last seen id saved under its message type; the first newer one shows the
               // dot and ends the loop. Example: stored "12", fid "15", 15 > 12, dot visible; an
               // unseen type reads the default "0", so any positive fid counts as new.
               if (listMessage != null && listMessage.size()>0) {
                   MyAppManager.getMyApp().setMyMessageBeans(listMessage);
                   for (int i = 0; i < listMessage.size(); i++) {
                       String oldId = sp.getString(listMessage.get(i).getMsgTypeValue(), "0");
                       String newId = listMessage.get(i).getFid();
                       // Both ids must be integer strings; a non-numeric value makes
                       // Integer.parseInt throw NumberFormatException out of this callback.
                       if (Integer.parseInt(newId) > Integer.parseInt(oldId)) {
                           ivMessageRemind.setVisibility(View.VISIBLE);
                           break;
                       }
                   }
               }
            }

            @Override
            public void onResultError(String errorStr) {
                Log.e("tag", "MainMyFragment-getMessageFromHttp = " + errorStr);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
        // This runs right after the request is queued, before its callback, copying the exhibition
        // page's dot; the callback can afterwards only switch the dot on, never off.
        if (MainExhibitionFragment.ivMessageRemind.getVisibility() == View.VISIBLE) {
            ivMessageRemind.setVisibility(View.VISIBLE);
        } else {
            ivMessageRemind.setVisibility(View.GONE);
        }
    }

    /**
     * 获取讲课认证信息
     */
    private void renZhengIsPass() {
        // Shows the loading dialog, fetches the user's real-name audit record, and opens
        // MyRenZhengActivity with the status as an int plus the audit reason; each callback path
        // closes the dialog.
        dialog = showDialog();
        Map<String, Object> paramsMap = new HashMap<>();
        UserBean tempUser = MyApp.getLoginInfo();
        paramsMap.put("userId", tempUser != null ? tempUser.getUserId() : -1);
        http.post(HttpUrlUtils.MyUrl.MY_SELECT_USERINFO, paramsMap, new com.landano.zhinengtoubao.http.callback.RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String userRealInfoStr = jsonObject.getString("userRealInfo");
                    Gson gson = new Gson();
                    myUserRealInfo = gson.fromJson(userRealInfoStr, new TypeToken<MyUserRealInfo>() {
                    }.getType());
                    if (myUserRealInfo != null) {
                        // Without an audit status nothing opens; a non-integer status makes
                        // Integer.parseInt throw, the catch closes the dialog, and no screen
                        // opens.
                        if (myUserRealInfo.getRealAuditStatus() != null) {
                            state = myUserRealInfo.getRealAuditStatus();//审核状态
                            Bundle bundle = new Bundle();
                            bundle.putInt("state", Integer.parseInt(state));
                            bundle.putString("auditReason", myUserRealInfo.getAuditReason());
                            skipActivityTo(MyRenZhengActivity.class, bundle);
                        }
                    }
                    closeDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    closeDialog();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeDialog();
                // getResources() needs the fragment to still be attached when the failure arrives.
                showToast(getResources().getString(R.string.network_error));
            }

            @Override
            public void onResultError(String errorStr) {
                closeDialog();
                Log.e("tag", "MyGetMoneyActivity-renZhengIsPass = " + errorStr);
            }
        });
    }

    /**
     * 改变签到状态，在onResume中调用我的主页接口，其余改变状态的在签到完成的广播中处理
     */
    private void changeSignIn(boolean signInStatus) {
        // Each state sets text, background and colour together, so a change from either the server
        // status or the broadcast fully replaces the previous look.
        if (signInStatus) {
            tvSignIn.setText("已签到");
            tvSignIn.setBackgroundResource(R.drawable.bg_radius_border_gray);
            tvSignIn.setTextColor(getResources().getColor(R.color.text_gray2));
        } else {
            tvSignIn.setText("签到");
            tvSignIn.setBackgroundResource(R.drawable.bg_radius_border_blue);
            tvSignIn.setTextColor(getResources().getColor(R.color.text_blue_light2));
        }
    }

    /**
     * 根据用户信息改变 1.登录前
     * 2.登录后，用户
     * 3.登陆后，主讲人
     *
     * @param bean
     */
    private void changeLayout(UserBean bean) {
        // A bean counts as logged in only when it is non-null and isLogin() is true; null takes
        // the logged-out branch.
        if (bean != null && bean.isLogin()) {
            MyAppManager.getMyApp().setUserName(bean.getName());
            rlInformation.setVisibility(View.VISIBLE);
            rlLogin.setVisibility(View.GONE);
            tvName.setText(bean.getName());
            // The user code is shown with an "ID:" prefix, e.g. code 1024 displays as ID:1024.
            tvPhone.setText("ID:" + bean.getUserCode());
            // getPhoto() is parsed as given. A missing photo URL sets a null image URI.
            ivIcon.setImageURI(bean.getPhoto() != null ? Uri.parse(bean.getPhoto()) : null);
            try {
                // A QR code of size 350 is generated only for a non-empty share URL; an encoding
                // error is printed and the rest of the layout update continues.
                String contentString = bean.getShareUrl();
                if (contentString!=null && !contentString.equals("")){
                    QRCodeUtils.createQRCode(contentString, 350);
                }
            } catch (WriterException e) {
                e.printStackTrace();
            }
            if (bean.isLecturer()) {
                //主讲人
                tvMoney.setText(getResources().getString(R.string.my_fudai_hint));
                rlVoice.setVisibility(View.VISIBLE);//音频
                rlTeachReZheng.setVisibility(View.GONE);
                rlPublic.setVisibility(View.VISIBLE);
                rlFans.setVisibility(View.VISIBLE);
                // Lecturer counts are copied from the last statistics bean as stored, without the
                // empty-to-"0" substitution of getUserAboutInfoById().
                if (myAboutInfoBean != null) {//关注等个数赋值
                    tvGuanZhuValue.setText(myAboutInfoBean.getFocusCount());
                    tvCollextionValue.setText(myAboutInfoBean.getCollectCount());
                    tvFansValue.setText(myAboutInfoBean.getFansCount());
                    tvPublicValue.setText(myAboutInfoBean.getPublishCount());
                }
            } else {
                //不是主讲人
                tvMoney.setText("视频劵、奖品");
                rlVoice.setVisibility(View.GONE);
                rlTeachReZheng.setVisibility(View.VISIBLE);
                // The badge follows the "new" flag: 1 shows it and any other stored value hides
                // it; if sp is null or the key is absent, the badge keeps its current visibility.
                if (sp != null && sp.contains("new")) {
                    if (sp.getInt("new", 1) == 1) {
                        ivNew.setVisibility(View.VISIBLE);
                    } else {
                        ivNew.setVisibility(View.GONE);
                    }
                }
                rlPublic.setVisibility(View.GONE);
                rlFans.setVisibility(View.GONE);
            }
            // This method sets MyApp.isLogin, which onClick() and onResume() use to gate
            // navigation and refreshes.
            MyApp.isLogin = true;
        } else {
            //未登录状态
            tvMoney.setText("视频劵、奖品");
            rlInformation.setVisibility(View.GONE);
            rlLogin.setVisibility(View.VISIBLE);
            rlVoice.setVisibility(View.GONE);
            rlTeachReZheng.setVisibility(View.VISIBLE);
            rlPublic.setVisibility(View.GONE);
            rlFans.setVisibility(View.GONE);
            if (bean != null) {
                // Even when logged out, a non-null bean supplies the login URL kept in
                // MyApp.loginUrl.
                MyApp.loginUrl = bean.getLoginUrl();
            }
            MyApp.isLogin = false;
        }
    }

    @Override
    public void onDestroy() {
        // If onResume() never ran the field is null and unregistering is skipped.
        if (signInReceiver != null) {
            getActivity().unregisterReceiver(signInReceiver);
        }
        super.onDestroy();
    }

    /**
     * An inner, non-static class, so it can call changeSignIn() on the enclosing fragment.
     */
    class SignInReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing isComplete extra reads as false, which resets the button to the
            // not-signed-in look.
            boolean isComplete = intent.getBooleanExtra("isComplete", false);//是否完成
            changeSignIn(isComplete);
        }
    }
}
