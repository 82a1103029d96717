/*
 * Lets the user fill in or edit an invitation (guest, event name, date, time, place, company and
 * body text) and sends it to the server to get a preview page. onCreate looks up the views, fills
 * the form from the launching intent's extras, then snapshots the form so the back button can tell
 * whether anything changed. Extras delivered later through onNewIntent update the address, lng,
 * lat, area and code, and setAddress passes those values on again. Preview checks the required
 * fields, builds or refreshes an InviteBean, posts it and opens a web screen with the returned
 * URL. The inviteBean field is shared state: setInvitation overwrites it, so callers that only
 * want a fresh copy must restore the field themselves.
 */
package com.landano.zhinengtoubao.activity.myinvitation;

import android.Manifest;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.bean.myinvitation.InviteBean;
import com.landano.zhinengtoubao.dialog.ProgressDialog;
import com.landano.zhinengtoubao.dialog.RemindDialog;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.TimeUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class InvitationEditActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlArea;
    private RelativeLayout rlDate;
    private RelativeLayout rlTime;
    private EditText etActivityName;//活动名称输入框
    private EditText etDate;//日期输入框
    private EditText etTime;//时间输入框
    private EditText etAddress;//地址输入框
    private EditText etContext;//邀请函正文输入框
    private EditText etCompany;//公司输入框
    private EditText etName;//嘉宾名称输入框
    /**
     * Shows the body length as a count over 140. The text watcher in init updates it, and
     * getExtrasFromPage sets it when an invite is loaded.
     */
    private TextView tvCount;
    private TextView tvOneKeyComplete;//一键完善
    private TextView tvPreview;//预览
    private ImageView ivBack;
    /**
     * Area text from the extras. setAddress passes it on with two spaces appended.
     */
    private String area;
    /**
     * Set only through onNewIntent, and passed on by setAddress when non-null.
     */
    private String code;
    private HttpUtils http;
    /**
     * The invite being edited. A fresh bean is only held here briefly, because the callers of
     * setInvitation restore this field afterwards; so a non-null value marks the edit flow, both
     * in the preview handling and in the server callback.
     */
    private InviteBean inviteBean;
    /**
     * Kept in a field but rebuilt on every setDate call.
     */
    private AlertDialog.Builder builder;
    /**
     * Created lazily on the first preview and reused after that.
     */
    private ProgressDialog progressDialog;
    /**
     * Snapshot of the form taken once in onCreate, which isEditInvitation compares against.
     */
    private InviteBean inviteBeanInit;
    /**
     * Stays null until an invite or the extras supply it. setAddress passes coordinates on only
     * when both lng and lat are non-null.
     */
    private String lng;//经度
    private String lat;//纬度
    /**
     * Set from the dispatcherUrl of a successful preview response.
     */
    private String url;
    /**
     * Holds the last bundle built by setAddress. getExtrasFromPage and onNewIntent use local
     * bundles that shadow it.
     */
    private Bundle bundle;
    /**
     * Left at the int default 0 when the extras carry no modleType key.
     */
    private int modleType;
    /**
     * Written from the extras and from onNewIntent. The address sent to the server is read from
     * etAddress instead.
     */
    private String address;
    /**
     * Any non-null value marks edit mode, so preInvitaiton also sends the invite id.
     */
    private String update;//点击编辑进入
    /**
     * The order of the calls below matters. init must run first, because getExtrasFromPage writes
     * into the views it looks up. setInvitationInit must come after both, so that its snapshot
     * holds the prefilled values; otherwise an untouched loaded invitation would still trigger the
     * discard dialog on back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_edit);
        init();
        getExtrasFromPage();
        setInvitationInit();
        // The returned boolean is ignored, so the permission check, with request code 2, only runs
        // for its side effect in permissionUtils.
        isOpenLocation();//检测有无开启GPS定位权限
    }

    /**
     * 初始化
     */
    private void init() {
        // The shared HttpUtils instance from the app is reused for the preview request.
        http = MyAppManager.getMyApp().getHttpUtils();
        ivBack = (ImageView) findViewById(R.id.iv_invitation_info_back);
        rlArea = (RelativeLayout) findViewById(R.id.rl_invitation6);
        rlDate = (RelativeLayout) findViewById(R.id.rl_invitation5);
        rlTime = (RelativeLayout) findViewById(R.id.rl_invitation_time);
        etName = (EditText) findViewById(R.id.et_invitation_name_value);
        etContext = (EditText) findViewById(R.id.et_invitation_text);
        etActivityName = (EditText) findViewById(R.id.et_invitation_activity_value);
        etDate = (EditText) findViewById(R.id.et_invitation_time_value);
        etTime = (EditText) findViewById(R.id.et_invitation_time_mvalue);
        etAddress = (EditText) findViewById(R.id.et_invitation_address_value);
        etCompany = (EditText) findViewById(R.id.et_invitation_company_value);
        tvCount = (TextView) findViewById(R.id.tv_invitation_text_count);
        tvOneKeyComplete = (TextView) findViewById(R.id.tv_invitation_onekey_complete);
        tvPreview = (TextView) findViewById(R.id.tv_invitation_preview);
        ivBack.setOnClickListener(this);
        rlArea.setOnClickListener(this);
        rlDate.setOnClickListener(this);
        rlTime.setOnClickListener(this);
        // Both the rows and the edit fields themselves open the same pickers, so a tap on either
        // behaves the same way.
        etDate.setOnClickListener(this);//点击日期
        etTime.setOnClickListener(this);//点击时间
        etAddress.setOnClickListener(this);//点击地址
        tvOneKeyComplete.setOnClickListener(this);//一键完善
        tvPreview.setOnClickListener(this);//点击预览
        // Only afterTextChanged does any work. It counts the untrimmed text, so spaces count
        // toward the 140.
        etContext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, a body of 12 characters shows "12/140".
                tvCount.setText(etContext.getText().toString().length() + "/140");
            }
        });
    }

    /**
     * 获取Bundle参数
     */
    private void getExtrasFromPage() {
        // Each key is checked on its own, so one bundle can both load an invite and supply a
        // location. Because the lng and lat keys are read after the invite, they override the
        // invite's coordinates.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("invite")) {
                // The whole form is filled from the parcelled invite, and the same object stays in
                // inviteBean, which marks the edit flow.
                inviteBean = getIntent().getExtras().getParcelable("invite");
                etName.setText(inviteBean.getGuestName());//嘉宾名称
                etName.setSelection(etName.getText().toString().length());//光标移至末尾
                etActivityName.setText(inviteBean.getName());//活动名称
                etContext.setText(inviteBean.getText());
                // dateAt is converted by TimeUtils into two strings: the date part for etDate and
                // the hour and minute part for etTime.
                String time = TimeUtils.millisecondToDate(inviteBean.getDateAt());
                String time2 = TimeUtils.millisecondToHourMinute(inviteBean.getDateAt());
                etDate.setText(time);//时间
                etTime.setText(time2);
                etAddress.setText(inviteBean.getAddress());//地址
                etCompany.setText(inviteBean.getContactName());//公司名称
                lng = inviteBean.getLng();
                lat = inviteBean.getLat();
                // Set directly here as well, since the watcher's result only reflects what setText
                // just wrote.
                tvCount.setText(etContext.getText().toString().length() + "/140");
            }
            if (bundle.containsKey("update")) {
               update = bundle.getString("update");
            }
            if (bundle.containsKey("address")) {//地图选点后的地址
                String address = bundle.getString("address");
                etAddress.setText(address);
            }
            if (bundle.containsKey("lng")) {
                lng = bundle.getString("lng");
            }
            if (bundle.containsKey("lat")) {
                lat = bundle.getString("lat");
            }
            // The address key is read a second time so the value is also kept in the address
            // field.
            if (bundle.containsKey("address")) {
                address = getIntent().getExtras().getString("address");
            }
            if (bundle.containsKey("modleType")) {
                // The default of 1 applies only when the key holds a non-int value. If the key is
                // absent, modleType keeps 0.
                modleType = bundle.getInt("modleType", 1);
            }
            //地区选择
            if (bundle.containsKey("area")) {
                area = bundle.getString("area");
                // setArea only stores the value. Nothing is shown in the UI.
                setArea(area);
            }
        }
    }

    /**
     * Only the keys present change state. Unlike getExtrasFromPage, this also takes code, and it
     * never loads an invite. The snapshot is not retaken, so an address picked here counts as an
     * edit when back is pressed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey("address")) {
                address = bundle.getString("address");
                etAddress.setText(address);
            }
            if (bundle.containsKey("lng")) {
                lng = bundle.getString("lng");
            }
            if (bundle.containsKey("lat")) {
                lat = bundle.getString("lat");
            }
            if (bundle.containsKey("area")) {
                area = bundle.getString("area");
                setArea(area);
            }
            if (bundle.containsKey("code")) {
                code = bundle.getString("code");
                setCode(code);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id. The date row and date field share one case, as do the
        // time row and time field, and the area row and address field.
        switch (v.getId()) {
            /**
             * 返回
             */
            case R.id.iv_invitation_info_back:
                // A true result means the form still matches the snapshot, so the screen closes
                // without asking.
                if (isEditInvitation()) {
                    finish();
                } else {
                    exitDialog();
                }
                break;
            /**
             * 预览
             */
            case R.id.tv_invitation_preview:
                if (this.isInvitationInfoComplete()) {
                    if (inviteBean != null) {
                        // When inviteBean exists, its own fields are updated, so its id and
                        // model type are kept. Otherwise a fresh bean is built from the form.
                        preInvitaiton(setCompleteInvitationData(inviteBean));
                    } else {
                        // setInvitation() never returns null, and each call builds a new bean and
                        // stores it in inviteBean, so the field is reset to null afterwards.
                        InviteBean newInvite = setInvitation();
                        inviteBean = null;
                        if (newInvite != null) {
                            preInvitaiton(newInvite);
                        }
                    }
                }
                // If validation fails, isInvitationInfoComplete has already shown the toast, and
                // nothing else happens.
                break;
            /**
             * 点击邀请函日期选择
             */
            case R.id.rl_invitation5:
                setDate();
                break;
            case R.id.et_invitation_time_value:
                setDate();
                break;
            /**
             * 时间选择
             */
            case R.id.rl_invitation_time:
                setTime();
                break;
            case R.id.et_invitation_time_mvalue:
                setTime();
                break;
            /**
             * 点击地区选择
             */
            case R.id.rl_invitation6:
                setAddress();
                break;
            /**
             * 点击地址选择
             */
            case R.id.et_invitation_address_value:
                setAddress();
                break;
            /**
             * 一键完善
             */
            case R.id.tv_invitation_onekey_complete:
                // Builds the body text from the current form fields, trimmed.
                String name = etActivityName.getText().toString().trim();
                String date = etDate.getText().toString().trim();
                String time = etTime.getText().toString().trim();
                String area = etAddress.getText().toString().trim();
                // Name, date, time and place must all be non-empty before the body is generated.
                // Otherwise only the first missing one is reported, in the same order as
                // isInvitationInfoComplete().
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(date) && !TextUtils.isEmpty(time) && !TextUtils.isEmpty(area)) {
                    // The emptiness check here is not trimmed, so a guest name made only of spaces
                    // is kept as it is.
                    if(TextUtils.isEmpty(etName.getText().toString())){
                        etName.setText("贵宾");//嘉宾名称
                    }
                    // Replaces any existing body. Date and time are joined with two spaces, e.g.
                    // "2018-03-05  09:05".
                    etContext.setText("我们非常荣幸的邀请您作为嘉宾出席" + name + ",本次活动将于" + date + "  " + time + "在" + area + "举行,真诚的期待您的到来,谢谢！");
                } else {
                    if (TextUtils.isEmpty(name)) {
                        showToast("活动名称不能为空！");
                    } else if (TextUtils.isEmpty(date)) {
                        showToast("活动日期不能为空！");
                    } else if (TextUtils.isEmpty(time)) {
                        showToast("活动时间不能为空！");
                    } else if (TextUtils.isEmpty(area)) {
                        showToast("活动地点不能为空！");
                    }
                }
                break;
        }
    }

    /**
     * Gathers the current place, coordinates, area and code into a new bundle for the area screen.
     * Each value is added only when present.
     */
    private void setAddress() {
        bundle = new Bundle();
        if (!TextUtils.isEmpty(etAddress.getText().toString().trim())) {
            bundle.putString("address", etAddress.getText().toString().trim());
        }
        if (lng != null && lat != null) {
            // The coordinates passed on come from the lng and lat fields, which onNewIntent
            // keeps up to date.
            bundle.putString("lng", lng);//传递已选择的经度
            bundle.putString("lat", lat);//传递已选择的纬度
        }
        if (getArea() != null) {//地区区域
            // The area is passed with two trailing spaces appended.
            bundle.putString("area", getArea() + "  ");
        }
        if (getCode() != null) {
            bundle.putString("code", getCode());
        }
        // The screen is opened through the skipActivityTo helper of the base activity.
        skipActivityTo(InvitationAreaActivity.class, bundle);
    }

    /**
     * 退出编辑
     */
    private void exitDialog() {
        // The left button does nothing, so editing continues. Only confirming with the right
        // button closes the screen.
        RemindDialog remindDialog = new RemindDialog(this, 0);
        remindDialog.setTitle("是否放弃对邀请函的编辑？");
        remindDialog.setLeftTitle("继续编辑");
        remindDialog.setRightTitle("放弃");
        remindDialog.setOnDialogBtnClickListener(new RemindDialog.OnDialogBtnClickListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                finish();
            }
        });
        remindDialog.show();
    }

    /**
     * 判断邀请函的内容是否未被修改
     */
    private boolean isEditInvitation() {
        // setInvitation() assigns a new bean to the inviteBean field, so the field is restored
        // right after. The answer then rests only on the six field comparisons against the
        // snapshot from setInvitationInit().
        InviteBean inviteBeanOld = inviteBean;
        InviteBean inviteBeanEnd = setInvitation();
        inviteBean = inviteBeanOld;
        // setInvitation never returns null, so the null check always passes. The dateAt values on
        // both sides are built the same way, untrimmed date plus a space plus time, so any change
        // to the date or time counts. The coordinates and the model type are not compared.
        if (inviteBeanEnd != null && inviteBeanInit.getGuestName().equals(inviteBeanEnd.getGuestName())
                && inviteBeanInit.getName().equals(inviteBeanEnd.getName())
                && inviteBeanInit.getDateAt().equals(inviteBeanEnd.getDateAt())
                && inviteBeanInit.getAddress().equals(inviteBeanEnd.getAddress())
                && inviteBeanInit.getText().equals(inviteBeanEnd.getText())
                && inviteBeanInit.getContactName().equals(inviteBeanEnd.getContactName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 邀请函预览，判断基本信息是否为Null
     */
    private boolean isInvitationInfoComplete() {
        // Returns true when every required field is filled. Only the
        // first empty field in the order name, date, time, place, body gets a toast.
        boolean isValid = false;
        String name = etActivityName.getText().toString().trim();
        String date = etDate.getText().toString().trim();
        String time = etTime.getText().toString().trim();
        String area = etAddress.getText().toString().trim();
        // The body is trimmed, so a body made only of whitespace counts as empty.
        String context = etContext.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("活动名称不能为空！");
        } else if (TextUtils.isEmpty(date)) {
            showToast("活动日期不能为空！");
        } else if (TextUtils.isEmpty(time)) {
            showToast("活动时间不能为空！");
        } else if (TextUtils.isEmpty(area)) {
            showToast("活动地点不能为空！");
        } else if (TextUtils.isEmpty(context)) {
            showToast("邀请函正文不能为空！");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 邀请函预览
     */
    private void preInvitaiton(final InviteBean invite) {
        // The same dialog object is shown again on later previews instead of creating a new one.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "加载中", true, true, null);
        } else {
            progressDialog.show();
        }
        RequestParams params = new RequestParams();//数据
        // The user id comes from the current login info and is sent as a string.
        params.addBodyParameter("userId", "" + MyApp.getLoginInfo().getUserId());
        params.addBodyParameter("modelType", "" + invite.getModelType());
        params.addBodyParameter("name", invite.getName());
        params.addBodyParameter("text", invite.getText());
        params.addBodyParameter("contactName", invite.getContactName());
        params.addBodyParameter("address", invite.getAddress());
        params.addBodyParameter("guestName", invite.getGuestName());
        // dateAt is read again from the two fields, trimmed, rather than taken from invite, giving
        // for example "2018-03-05 09:05".
        params.addBodyParameter("dateAt", etDate.getText().toString().trim() + " " + etTime.getText().toString().trim());
        params.addBodyParameter("lng", invite.getLng());
        params.addBodyParameter("lat", invite.getLat());
        // The invite id is sent only in edit mode, that is, when extras carried an update key.
        if (update != null) {
            params.addBodyParameter("inviteId", invite.getId());//编辑界面，邀请函id
        }
        // The form is posted to the preview endpoint. The callback reports errors with a toast and
        // opens the web preview on success.
        http.send(HttpRequest.HttpMethod.POST, HttpUrlUtils.HomeUrl.INVITATION_PREVIEW,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json = responseInfo.result;
                        try {
                            if (json != null) {
                                JSONObject obj = new JSONObject(json);
                                String status = obj.getString("status");
                                // A status of "0" carries a nested result object. A status of
                                // "500" carries an error message that is shown as is. Any other
                                // status only closes the dialog.
                                switch (status) {
                                    case "0":
                                        String data = obj.getString("result");
                                        JSONObject obj2 = new JSONObject(data);
                                        String state = obj2.getString("state");

                                        // A state of "2" means the name is already used. A state
                                        // of "1" with a non-empty dispatcherUrl opens the web
                                        // screen. Any other state does nothing visible.
                                        if (state.equals("2")) {
                                            showToast("邀请函名称重复");
                                        } else if (state.equals("1")) {
                                            url = obj2.getString("dispatcherUrl");
                                            if (url != null && url.length() > 0) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("pageUrl", url);
                                                bundle.putInt("invitationTag", 1);
                                                // In the edit flow, the bean is refilled from the
                                                // form again and the update flag is passed on.
                                                // Otherwise, the bean that was posted is handed
                                                // over.
                                                if (inviteBean != null) {
                                                    bundle.putString("update", "update");
                                                    bundle.putParcelable("invitationBean", setCompleteInvitationData(inviteBean));
                                                } else {
                                                    bundle.putParcelable("invitationBean", invite);
                                                }
                                                skipActivityTo(InvitationWebActivity.class, bundle);
                                            }
                                        }
                                        break;
                                    case "500":
                                        String error = obj.getString("error");
                                        showToast(error);
                                        break;
                                }
                                closeDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            closeDialog();
                            showToast(getResources().getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showToast(getResources().getString(R.string.network_error));
                        closeDialog();
                    }
                });
    }

    /*
* 关闭progressDialog
*/
    private void closeDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 当前界面为新建界面时，填写邀请函
     */
    private InviteBean setInvitation() {
        // Overwrites the inviteBean field as a side effect, so every caller restores the field
        // afterwards.
        inviteBean = new InviteBean();
        inviteBean.setModelType(modleType);
        inviteBean.setGuestName(etName.getText().toString().trim());
        inviteBean.setAddress(etAddress.getText().toString().trim());
        // Date and time are joined untrimmed with one space, in the same format as
        // setInvitationInit, so isEditInvitation compares them consistently.
        inviteBean.setDateAt(etDate.getText().toString() + " " + etTime.getText().toString());
        inviteBean.setName(etActivityName.getText().toString().trim());
        inviteBean.setText(etContext.getText().toString().trim());
        inviteBean.setContactName(etCompany.getText().toString().trim());
        inviteBean.setLng(lng);
        inviteBean.setLat(lat);
        return inviteBean;
    }

    /**
     * 当前界面为编辑界面设置修改的邀请函内容
     */
    private InviteBean setCompleteInvitationData(InviteBean inviteBean) {
        // Changes the given bean in place and returns the same object, so its id and model type
        // are kept.
        inviteBean.setGuestName(etName.getText().toString().trim());
        inviteBean.setAddress(etAddress.getText().toString().trim());
        inviteBean.setDateAt(etDate.getText().toString() + " " + etTime.getText().toString());
        inviteBean.setName(etActivityName.getText().toString().trim());
        // Unlike setInvitation, the body and the contact name are not trimmed here.
        inviteBean.setText(etContext.getText().toString());
        inviteBean.setContactName(etCompany.getText().toString());
        inviteBean.setLng(lng);
        inviteBean.setLat(lat);
        return inviteBean;
    }

    private void setDate() {
        try {
            // The allowed date range comes from two TimeUtils conversions. If a conversion fails
            // to parse, the exception is caught and no dialog is shown.
            builder = new AlertDialog.Builder(this);
            final DatePicker dpdate = new DatePicker(this);

            dpdate.setMaxDate(Long.parseLong(TimeUtils.dateToMillis("2017年12月31日12时00分00秒")));
            dpdate.setMinDate(Long.parseLong(TimeUtils.dateToMillis("2015年01月01日00时00分00秒")));
            dpdate.setCalendarViewShown(false);
            dpdate.setSpinnersShown(true);
            builder.setView(dpdate);
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // DatePicker months start at zero, so 1 is added before display.
                            int month = dpdate.getMonth();
                            int day = dpdate.getDayOfMonth();
                            String m = "0";
                            String d = "0";
                            // The unpadded text is written first, and the branches below rewrite
                            // it with zero-padded parts. For example, month 2 day 5 gives
                            // "-03-05", month 9 day 3 gives "-10-03", and month 11 day 20 matches
                            // no branch and stays "-12-20".
                            etDate.setText(dpdate.getYear() + "-" + (month + 1)
                                    + "-" + (day));
                            if ((month < 10) && (day < 10)) {
                                d = d + day;
                                if (month == 9) {
                                    etDate.setText(dpdate.getYear() + "-" + (month + 1)
                                            + "-" + d);
                                } else {
                                    m = m + (month + 1);
                                    etDate.setText(dpdate.getYear() + "-" + m
                                            + "-" + d);
                                }
                            } else if ((month < 9) && (day >= 10)) {
                                m = m + (month + 1);
                                etDate.setText(dpdate.getYear() + "-" + m
                                        + "-" + (day));
                            } else if ((month >= 10) && (day < 10)) {
                                d = d + day;
                                etDate.setText(dpdate.getYear() + "-" + (month + 1)
                                        + "-" + d);
                            }
                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTime() {
        try {
            // The picker opens at the current hour and minute, which TimeUtils returns as strings
            // that are parsed to int below. A parse failure is caught and no dialog appears.
            String hour = TimeUtils.millisecondToHour(System.currentTimeMillis());
            String min = TimeUtils.millisecondToMinute(System.currentTimeMillis());
            TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    String hour = "" + hourOfDay;
                    String min = "" + minute;
                    // Hours and minutes under 10 get a leading zero, so hour 9 and minute 5 give
                    // "09:05". The last constructor argument, true, selects the 24-hour view.
                    if (hourOfDay < 10) {
                        hour = "0" + hourOfDay;
                    }
                    if (minute < 10) {
                        min = "0" + minute;
                    }
                    etTime.setText(hour + ":" + min);
                }
            }, Integer.parseInt(hour), Integer.parseInt(min), true);
            timePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录邀请函的初始内容
     */
    private InviteBean setInvitationInit() {
        // Records the same six text values that isEditInvitation compares. Coordinates and model
        // type are left out, and onCreate ignores the return value.
        inviteBeanInit = new InviteBean();
        inviteBeanInit.setGuestName(etName.getText().toString().trim());
        inviteBeanInit.setName(etActivityName.getText().toString().trim());
        inviteBeanInit.setDateAt(etDate.getText().toString() + " " + etTime.getText().toString());
        inviteBeanInit.setAddress(etAddress.getText().toString().trim());
        inviteBeanInit.setText(etContext.getText().toString().trim());
        inviteBeanInit.setContactName(etCompany.getText().toString().trim());
        return inviteBeanInit;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 检测定位权限开启状态
     */
    private boolean isOpenLocation() {
        // Returns false when permissionUtils is null or the check throws.
        boolean hasPermission = false;
        try {
            if (permissionUtils != null) {
                hasPermission = permissionUtils.checkPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only forwards to the base class, so any handling of request code 2 happens there.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * area and code are plain accessors. They stay null until the extras or onNewIntent supply
     * values, and setAddress checks them for null.
     */
    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
