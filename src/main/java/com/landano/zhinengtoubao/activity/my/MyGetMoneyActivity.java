/*
 * Earnings screen for teachers. Each time the screen restarts or resumes, it fetches the total and
 * today's earnings, the withdrawal and income-description page URLs, and a real-name certification
 * flag. The withdraw button opens the withdrawal URL in BannerDetailActivity when the flag is
 * true. Otherwise it requests the user's real-name record and opens MyRenZhengActivity with its
 * audit state and reason. The click handlers read fields that only the money request fills, so
 * before the first response they see null URLs and false.
 */
package com.landano.zhinengtoubao.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BannerDetailActivity;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.activity.LoginActivity;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.bean.my.MyUserRealInfo;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.http.callback.RequestCallBack;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyGetMoneyActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private TextView tvDetail;
    private TextView tvTotalMoney;
    private TextView tvTodayMoney;
    /**
     * Filled only by the money response; it stays null if the withdraw path is taken before that
     * response.
     */
    private String cashApplyUrl;
    private String incomeDescriptionUrl; //收益说明url地址
    private Button btnWithDrawal;
    private Bundle bundle;
    /**
     * Defaults to false, so until the server reports true every withdraw click goes through the
     * certification lookup instead of the withdrawal page.
     */
    private boolean realCertState;
    private LoadingDialog dialog;
    /**
     * Audit status string from the most recent certification lookup.
     */
    private String state;
    private MyUserRealInfo myUserRealInfo;
    private TextView tvGetMoneyIntroduce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money);

        init();
    }

    public void init() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvDetail = (TextView) findViewById(R.id.tv_my_money_detail);
        tvTotalMoney = (TextView) findViewById(R.id.tv_my_money_total);
        tvTodayMoney = (TextView) findViewById(R.id.tv_my_money_today);
        btnWithDrawal = (Button) findViewById(R.id.btn_my_money_withdrawal);
        tvGetMoneyIntroduce = (TextView) findViewById(R.id.tv_my_withdrawal_introduce);

        ivBack.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        btnWithDrawal.setOnClickListener(this);
        tvGetMoneyIntroduce.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_my_money_detail:
                skipActivityTo(MyGetMoneyDetatilActivity.class, null);
                break;
            case R.id.btn_my_money_withdrawal:
                isRenZhengTeacher();
                break;
            case R.id.tv_my_withdrawal_introduce:
                bundle = new Bundle();
                // This can be null if the text is tapped before the money response has arrived.
                bundle.putString("location", incomeDescriptionUrl);
                bundle.putString("title", getResources().getString(R.string.my_getmoney_introduce));
                skipActivityTo(BannerDetailActivity.class, bundle);
                break;
        }
    }

    //提现的基本数据
    private void getUserMoneyInfoFromHttp() {
        UserBean user = MyApp.getLoginInfo();

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // A missing login sends userId -1, matching the focus list request.
        paramsMap.put("userId", user!=null ? user.getUserId() : -1);
        http.post(HttpUrlUtils.MyUrl.MY_MONEY, paramsMap, new RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // The pattern forces at least one integer digit and exactly two decimals, for
                    // example 12.5 becomes "12.50" and 0.456 becomes "0.46".
                    DecimalFormat df = new DecimalFormat("######0.00");
                    // isNull is true for both an absent key and a JSON null, so each field is
                    // optional and a missing one keeps its earlier value or layout text.
                    if(!object.isNull("sumAmount")) {
                        double sumAmout = object.getDouble("sumAmount");
                        tvTotalMoney.setText("￥"+ df.format(sumAmout));
                    }
                    if(!object.isNull("todayAmount")) {
                        double todayAmount = object.getDouble("todayAmount");
                        tvTodayMoney.setText("今日收益￥" + df.format(todayAmount));
                    }
                    if(!object.isNull("cashApplyUrl")) {
                        cashApplyUrl = object.getString("cashApplyUrl");
                    }
                    if(!object.isNull("incomeDescriptionUrl")) {
                        incomeDescriptionUrl = object.getString("incomeDescriptionUrl");
                    }
                    if(!object.isNull("realCertState")) {
                        // Only a present value changes the flag, so a later response that omits it
                        // leaves the earlier result in place.
                        realCertState = object.getBoolean("realCertState");
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast(getResources().getString(R.string.network_error));
            }

            @Override
            public void onResultError(String error) {
                Log.e("tag", "MyGetMoneyActivity-getUserMoneyInfoFromHttp = " + error);
            }

            @Override
            public void onAutoLogin() {
                // After the base handling, the login screen is opened on top of this one.
                super.onAutoLogin();
                Intent intent = new Intent();
                intent.setClass(MyGetMoneyActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    public void isRenZhengTeacher() {
        if (realCertState) {
            bundle = new Bundle();
            bundle.putString("location", cashApplyUrl);
            bundle.putString("title", getResources().getString(R.string.my_money_withdrawal));
            skipActivityTo(BannerDetailActivity.class, bundle);
            // The field is replaced with a fresh empty Bundle after the filled one has been handed
            // to skipActivityTo.
            bundle = new Bundle();
        }else {
            renZhengIsPass();
        }
    }

    private void renZhengIsPass() {
        // The dialog covers the certification lookup, and each of the three callbacks closes it
        // through closeDialog.
        dialog = showDialog();
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("userId", MyApp.getLoginInfo().getUserId());
        http.post(HttpUrlUtils.MyUrl.MY_SELECT_USERINFO, paramsMap, new RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // The userRealInfo value is read as JSON text and mapped by Gson into
                    // MyUserRealInfo.
                    String data2 = object.getString("userRealInfo");
                    Gson gson = new Gson();
                    myUserRealInfo = gson.fromJson(data2, new TypeToken<MyUserRealInfo>() {
                    }.getType());
                    // Without a record or an audit status, nothing opens and the dialog just
                    // closes.
                    if(myUserRealInfo != null && myUserRealInfo.getRealAuditStatus() != null) {
                        state = myUserRealInfo.getRealAuditStatus();
                        Bundle bundle = new Bundle();
                        // Only status "0" adds the incomeTag extra for the certification screen.
                        if (state.equals("0")) {
                            bundle.putString("incomeTag", "incomeTag");
                        }
                        // The status string is parsed as an int, for example "2" becomes 2. A
                        // non-numeric status throws, the catch below runs, and no screen opens.
                        bundle.putInt("state", Integer.parseInt(state));
                        bundle.putString("auditReason", myUserRealInfo.getAuditReason());
                        skipActivityTo(MyRenZhengActivity.class, bundle);
                    }
                    closeDialog();
                }catch (Exception e) {
                    e.printStackTrace();
                    closeDialog();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast(getResources().getString(R.string.network_error));
                closeDialog();
            }

            @Override
            public void onResultError(String error) {
                Log.e("tag", "MyGetMoneyActivity-renZhengIsPass = " + error);
                closeDialog();
            }
        });
    }

    /**
     * Checking both null and showing lets every callback call this without knowing whether the
     * dialog is still up.
     */
    private void closeDialog() {
        if(dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Android calls onResume right after onRestart, so a return from the stopped state sends
        // the money request once here and once in onResume.
        getUserMoneyInfoFromHttp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate sends no request, so this call also provides the first load and refreshes the
        // amounts and realCertState after a return from another screen.
        getUserMoneyInfoFromHttp();
    }
}
