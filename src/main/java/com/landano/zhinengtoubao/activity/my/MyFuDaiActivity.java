/*
 * Menu screen for the user's benefits, with entries for vouchers, earnings (teachers only) and
 * prizes. On creation it shows a loading dialog and sends a GET request for the voucher count. On
 * status "0" it parses the result with Gson into bean and shows "N张可用". Every path through the
 * callbacks dismisses the dialog. Clicking the voucher entry then passes bean's total on to the
 * voucher screen.
 */
package com.landano.zhinengtoubao.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.bean.VideoVoucherBean;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class MyFuDaiActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private RelativeLayout rlVoucher;
    private RelativeLayout rlMyMoney;
    private RelativeLayout rlMyJiangpin;
    /**
     * xUtils client taken from the app-wide manager in onCreate; it must be set before initData
     * sends the request.
     */
    private HttpUtils http;
    private TextView tvCount;
    /**
     * Stays null until a response with status "0" parses successfully; onClick reads it to decide
     * whether to pass the total.
     */
    private VideoVoucherBean bean;
    private LoadingDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fudai);
        http = MyAppManager.getMyApp().getHttpUtils();
        init();
        initData();
    }

    public void init() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlVoucher = (RelativeLayout) findViewById(R.id.rl_my_videoquan);
        rlMyMoney = (RelativeLayout) findViewById(R.id.rl_my_money);
        rlMyJiangpin = (RelativeLayout) findViewById(R.id.rl_my_jiangpin);
        tvCount = (TextView) findViewById(R.id.tv_my_videoquan_value);

        ivBack.setOnClickListener(this);
        rlVoucher.setOnClickListener(this);
        rlMyMoney.setOnClickListener(this);
        rlMyJiangpin.setOnClickListener(this);

        // The teacher flag is read only once here, so a change while this screen is open does not
        // show or hide the earnings entry.
        if (MyAppManager.getMyApp().isTeacher) {
            rlMyMoney.setVisibility(View.VISIBLE);
        } else {
            rlMyMoney.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_my_videoquan:
                Bundle bundle = new Bundle();
                // total is passed only after the voucher request has succeeded. Before that, the
                // voucher screen receives no extras and shows its "0张可用" fallback.
                if(bean != null) {
                    bundle.putString("total", bean.getTotal());
                }
                skipActivityTo(MyPayVoucherActivity.class, bean != null ? bundle : null);
                break;
            case R.id.rl_my_money:
                skipActivityTo(MyGetMoneyActivity.class, null);
                break;
            case R.id.rl_my_jiangpin:
                skipActivityTo(MyPrizeActivity.class, null);
                break;
        }
    }

    private void initData() {
        // The dialog is assigned before the request starts so that every callback below can
        // dismiss it.
        dialog = showDialog();
        RequestParams params = new RequestParams();
        UserBean user = MyApp.getLoginInfo();
        // Unlike the other screens, which send -1, a missing login simply omits userId.
        if (user != null) {
            params.addQueryStringParameter("userId", "" + user.getUserId());
        }
        params.addQueryStringParameter("videoId", "1");
        http.send(HttpRequest.HttpMethod.GET, HttpUrlUtils.MyUrl.MY_PAY_VOUCHER, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // A "0" status means success; any other value shows a server-error toast.
                        // A missing key throws a JSONException, which is caught below.
                        String status = json.getString("status");
                        if (status != null && status.equals("0")) {
                            String data = json.getString("result");

                            Gson gson = new Gson();

                            // The "result" value is read as JSON text and mapped by Gson into a
                            // single VideoVoucherBean.
                            bean = gson.fromJson(data, new TypeToken<VideoVoucherBean>() {
                            }.getType());

                            if(bean != null) {
                                // For example, a total of "3" displays as "3张可用".
                                tvCount.setText(bean.getTotal() + "张可用");
                            }else {
                                tvCount.setText("0张可用");
                            }
                        }else {
                            showToast("服务器错误");
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        // When result is null the try block is skipped entirely, and only the
                        // dismiss after it runs.
                        dialog.dismiss();
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On network failure bean stays null and the count keeps its layout text, and no
                // message is shown.
                dialog.dismiss();
            }
        });
    }
}
