/*
 * Loads the current user's certification record once when the screen is created and fills the
 * screen from it. getRealInfoFromHttp posts the user id, takes the "userRealInfo" member from the
 * reply and passes it to setRealInfo. setRealInfo masks the ID number with hideIdCard and turns
 * the status code into text with getStateText. The dialog opened for the request is closed on
 * every outcome: success, parse failure, network failure and server error.
 */
package com.landano.zhinengtoubao.activity.my;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.bean.my.MyUserRealInfo;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.http.callback.RequestCallBack;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人信息--认证信息
 * <p>
 * Shows what the user submitted for the real-name certification (MY_SELECT_USERINFO
 * "userRealInfo"): the photo passed as "headUrl", real name, ID card number (middle digits
 * hidden), the audit state and both ID card photos.
 */
public class MyRenZhengInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private SimpleDraweeView sdvHead;
    private TextView tvName;
    private TextView tvIdCard;
    private TextView tvState;
    private SimpleDraweeView sdvFront;
    private SimpleDraweeView sdvReverse;
    /**
     * Held so that each callback can close the same dialog the request opened.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_renzheng_info);
        init();
        // init must come first, because the reply writes into the views it looks up.
        getRealInfoFromHttp();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        sdvHead = (SimpleDraweeView) findViewById(R.id.sdv_renzheng_info_head);
        tvName = (TextView) findViewById(R.id.tv_renzheng_info_name);
        tvIdCard = (TextView) findViewById(R.id.tv_renzheng_info_idcard);
        tvState = (TextView) findViewById(R.id.tv_renzheng_info_state);
        sdvFront = (SimpleDraweeView) findViewById(R.id.sdv_renzheng_info_front);
        sdvReverse = (SimpleDraweeView) findViewById(R.id.sdv_renzheng_info_reverse);
        ivBack.setOnClickListener(this);

        // headUrl is optional; without it the placeholder stays.
        if (getIntent().getExtras() != null) {
            String headUrl = getIntent().getExtras().getString("headUrl");
            if (!TextUtils.isEmpty(headUrl)) {
                sdvHead.setImageURI(Uri.parse(headUrl));
            }
        }
    }

    /**
     * 获取实名认证信息
     */
    private void getRealInfoFromHttp() {
        dialog = showDialog();
        UserBean user = MyApp.getLoginInfo();
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // Without a stored login the request still goes out, with -1 as the user id.
        paramsMap.put("userId", user != null ? user.getUserId() : -1);
        http.post(HttpUrlUtils.MyUrl.MY_SELECT_USERINFO, paramsMap, new RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // getString throws when the member is missing. The catch below then leaves
                    // every view as laid out.
                    String data = object.getString("userRealInfo");
                    // The anonymous TypeToken subclass carries the target type; for this plain
                    // class it gives the same result as MyUserRealInfo.class.
                    MyUserRealInfo info = new Gson().fromJson(data, new TypeToken<MyUserRealInfo>() {
                    }.getType());
                    setRealInfo(info);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This is in finally, so a reply that fails to parse still closes the dialog.
                    closeDialog();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeDialog();
                // Only a network failure shows a toast; a server-side error is just logged below.
                showToast(getResources().getString(R.string.network_error));
            }

            @Override
            public void onResultError(String error) {
                closeDialog();
                Log.e("tag", "MyRenZhengInfoActivity-getRealInfoFromHttp = " + error);
            }
        });
    }

    private void setRealInfo(MyUserRealInfo info) {
        // A JSON null under "userRealInfo" parses to no object, and the screen keeps its layout
        // defaults.
        if (info == null) {
            return;
        }
        tvName.setText(info.getRealname());
        tvIdCard.setText(hideIdCard(info.getIdCard()));
        tvState.setText(getStateText(info.getRealAuditStatus(), info.getAuditReason()));
        // An empty photo path leaves that picture's placeholder in place. A present path goes
        // through HttpUrlUtils.getImgUrl before it is parsed.
        if (!TextUtils.isEmpty(info.getIdCardFrontUrl())) {
            sdvFront.setImageURI(Uri.parse(HttpUrlUtils.getImgUrl(info.getIdCardFrontUrl())));
        }
        if (!TextUtils.isEmpty(info.getIdCardReverseUrl())) {
            sdvReverse.setImageURI(Uri.parse(HttpUrlUtils.getImgUrl(info.getIdCardReverseUrl())));
        }
    }

    /**
     * Keeps the first and last four characters, e.g. "110101199001011234" gives
     * "1101**********1234". Shorter numbers are shown as they are.
     */
    private String hideIdCard(String idCard) {
        if (idCard == null || idCard.length() <= 8) {
            return idCard;
        }
        StringBuilder sb = new StringBuilder(idCard.substring(0, 4));
        // One star per hidden character keeps the length, so the nine characters "123456789" give
        // "1234*6789".
        for (int i = 4; i < idCard.length() - 4; i++) {
            sb.append('*');
        }
        sb.append(idCard.substring(idCard.length() - 4));
        return sb.toString();
    }

    /**
     * The audit states MyRenZhengActivity shows: 0 not submitted, 1 under review, 3 failed (with
     * the reason); 2 is certified.
     */
    private String getStateText(String state, String reason) {
        if ("0".equals(state)) {
            return "未提交认证资料";
        } else if ("1".equals(state)) {
            return "申请资料审核中";
        } else if ("2".equals(state)) {
            return "已认证";
        } else if ("3".equals(state)) {
            return TextUtils.isEmpty(reason) ? "认证失败" : "认证失败，原因:" + reason;
        }
        // Any other status, null included, shows no text.
        return "";
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
