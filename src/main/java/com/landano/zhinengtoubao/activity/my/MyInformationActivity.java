/*
 * Shows and edits the logged-in user's profile: avatar, nickname, sex, company, position, years of
 * work, and links to certification screens. onCreate starts three independent requests. The first
 * gets the profile. The other two fill the company/position and job-year lists that the picker
 * dialogs read, so tapping those rows before the lists arrive does nothing. onResume refreshes
 * avatar and name from the stored login and asks for the profile again, so at first start the
 * profile is requested twice. A sex change is posted right away, and a new avatar comes back
 * through PhotoUtils in onActivityResult and is uploaded as a file.
 */
package com.landano.zhinengtoubao.activity.my;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.bean.mecard.MeCompanyBean;
import com.landano.zhinengtoubao.bean.mecard.MePositionBean;
import com.landano.zhinengtoubao.bean.mecard.MeYearBean;
import com.landano.zhinengtoubao.bean.my.MyHonorsBean;
import com.landano.zhinengtoubao.bean.my.MyUserInfo;
import com.landano.zhinengtoubao.bean.my.MyZiLiaoBean;
import com.landano.zhinengtoubao.dialog.CardCompanyDialog;
import com.landano.zhinengtoubao.dialog.CardPositionDialog;
import com.landano.zhinengtoubao.dialog.CardTimeDialog;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.http.callback.ParseCallBack;
import com.landano.zhinengtoubao.http.callback.RequestCallBack;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.PhotoUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyInformationActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView sdvIcon;
    private RelativeLayout rlIcon, rlNickname, rlTeachInfo, rlSex, rlRenZhengInfo, rlCompany, rlPosition;
    private RelativeLayout rlJobYear;
    private TextView tvNiceName, tvSex, tvPhone, tvCompany, tvPosition;
    private ImageView ivNameIn;
    private EditText tvWorkTime;
    private ImageView ivBack;

    private PhotoUtils photoUtils;
    /**
     * Re-read from MyApp.getLoginInfo() on every onResume; onActivityResult writes the newly
     * chosen photo path into it.
     */
    private UserBean user;
    //公司、职位、从业年限信息
    private List<MeCompanyBean> listCompany;
    private List<MePositionBean> listPosition;
    private List<MeYearBean> listYear;
    //资料信息
    private MyZiLiaoBean bean;
    /**
     * Null until the profile loads; passed on as a Parcelable list to MyTeachInfoActivity.
     */
    private List<MyHonorsBean> listHonors;
    /**
     * Taken only from the launching intent and forwarded unchanged to MyRenZhengInfoActivity;
     * stays null if the extra is absent.
     */
    private String headUrl;
    private String yearSalary;

    private LoadingDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_information);
        //初始化
        init();
        getMyInfo();
        getCompanyAndPositionInfoFromHttp();
        getJobYearListFromHttp();
    }

    private void init() {
        // Both checks are needed: getExtras() is null when the intent carries no extras at all.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("headUrl")) {
            headUrl = getIntent().getExtras().getString("headUrl");
        }
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlIcon = (RelativeLayout) findViewById(R.id.rl_my_icon);
        rlNickname = (RelativeLayout) findViewById(R.id.rl_my_nickname);

        sdvIcon = (SimpleDraweeView) findViewById(R.id.iv_my_icon);
        tvNiceName = (TextView) findViewById(R.id.tv_my_nickname);
        ivNameIn = (ImageView) findViewById(R.id.iv_nickname_in);
        tvPhone = (TextView) findViewById(R.id.tv_my_phone);
        rlSex = (RelativeLayout) findViewById(R.id.rl_my_sex);
        tvSex = (TextView) findViewById(R.id.tv_my_sex);
        rlTeachInfo = (RelativeLayout) findViewById(R.id.rl_my_renzheng);
        rlRenZhengInfo = (RelativeLayout) findViewById(R.id.rl_my_renzheng_info);
        rlCompany = (RelativeLayout) findViewById(R.id.rl_my_company);
        rlPosition = (RelativeLayout) findViewById(R.id.rl_my_position);
        tvCompany = (TextView) findViewById(R.id.tv_my_company);
        tvPosition = (TextView) findViewById(R.id.tv_my_position);
        tvWorkTime = (EditText) findViewById(R.id.tv_my_experience);
        rlJobYear = (RelativeLayout) findViewById(R.id.rl_my_experience);
        //设置监听
        ivBack.setOnClickListener(this);
        rlIcon.setOnClickListener(this);
        rlNickname.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        rlTeachInfo.setOnClickListener(this);
        rlRenZhengInfo.setOnClickListener(this);
        rlCompany.setOnClickListener(this);
        rlPosition.setOnClickListener(this);
        tvWorkTime.setOnClickListener(this);
        rlJobYear.setOnClickListener(this);

        // The teacher-certification row is shown only when the app-wide isTeacher flag is set.
        if (MyAppManager.getMyApp().isTeacher) {
            rlTeachInfo.setVisibility(View.VISIBLE);
        } else {
            rlTeachInfo.setVisibility(View.GONE);
        }
    }

    /**
     * 更新头像到服务器
     */
    private void updatePhoto(File file) {
        dialog=showDialog();
        Map<String, File> fileMap = new HashMap<String, File>();
        // Sent as the multipart part "fileImg"; no other form parameters are passed (null map).
        fileMap.put("fileImg", file);
        http.updataFile(HttpUrlUtils.MyUrl.MY_UPDATE_PHOTO, null, fileMap, new RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {
                // Each outcome only dismisses the dialog; the avatar shown on screen was already
                // switched to the local file in onActivityResult.
                dialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
            }

            @Override
            public void onResultError(String error) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_my_icon:
                // A new PhotoUtils is created per tap and kept in the field so onActivityResult
                // can hand the result back to the instance that launched the picker.
                photoUtils = new PhotoUtils(this);
                photoUtils.selectImage();
                photoUtils.setOnSelectMethodListener(new PhotoUtils.OnSelectMethodListener() {
                    @Override
                    public void onSelectMethod(Intent intent, int code) {
                        // Requests with code 1 first ask for storage and camera permissions, and
                        // nothing is launched here when checkPermission returns false; any other
                        // code launches the intent directly.
                        if (code == 1) {
                            boolean hasPermission = permissionUtils.checkPermission(
                                    MyInformationActivity.this,
                                    new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA
                                    },code);
                            if(hasPermission){
                                startActivityForResult(intent, code);
                            }
                        } else {
                            startActivityForResult(intent, code);
                        }
                    }
                });

                break;
            case R.id.rl_my_nickname:
                // The nickname editor opens unless realCertState is exactly "true"; a missing bean
                // or userInfo maps to "", which counts as not certified, so the editor opens.
                if (!("true".equals(bean != null ? (bean.getUserInfo() != null ? bean.getUserInfo().getRealCertState() : "") : ""))) {
                    //跳转到修改昵称页面
                    skipActivityTo(MyInformationNicknameActivity.class, null);
                }
                break;
            case R.id.rl_my_sex:
                selectMale();
                break;
            case R.id.rl_my_company:
                // A fresh empty list is created and handed to the company dialog together with
                // tvPosition, so position choices kept from earlier are dropped on each company
                // tap.
                listPosition = new ArrayList<>();
                if (listCompany != null && listCompany.size() > 0) {
                    CardCompanyDialog cardCompanyDialog = new CardCompanyDialog(this, listCompany, listPosition, tvCompany, tvPosition);
                    cardCompanyDialog.show();
                }
                break;
            case R.id.rl_my_position:
                // With no positions kept, it falls back to the first company's positions; if the
                // company list has not loaded, no dialog appears.
                if (listPosition != null && listPosition.size() > 0) {
                    CardPositionDialog cardPositionDialog = new CardPositionDialog(this, listPosition, tvPosition);
                    cardPositionDialog.show();
                } else {
                    if (listCompany != null && listCompany.size() > 0) {
                        listPosition = listCompany.get(0).getMepositionBean();
                    }
                    if (listPosition != null && listPosition.size() > 0) {
                        CardPositionDialog cardPositionDialog = new CardPositionDialog(this, listPosition, tvPosition);
                        cardPositionDialog.show();
                    }
                }
                break;
            // The row and the edit text inside it open the same year picker, which writes the
            // chosen value into tvWorkTime.
            case R.id.rl_my_experience:
                if (listYear != null && listYear.size() > 0) {
                    final CardTimeDialog cardTimeDialog = new CardTimeDialog(this, listYear, tvWorkTime, 1);
                    cardTimeDialog.show();
                }
                break;
            case R.id.tv_my_experience:
                if (listYear != null && listYear.size() > 0) {
                    final CardTimeDialog cardTimeDialog = new CardTimeDialog(this, listYear, tvWorkTime, 1);
                    cardTimeDialog.show();
                }
                break;
            case R.id.rl_my_renzheng:
                Bundle honors = new Bundle();
                honors.putString("yearSalary", yearSalary);
                // The cast needs the list elements to be Parcelable; before the profile loads,
                // listHonors is null and null is stored.
                honors.putParcelableArrayList("honors", (ArrayList<? extends Parcelable>) listHonors);
                skipActivityTo(MyTeachInfoActivity.class, honors);
                break;
            case R.id.rl_my_renzheng_info:
                Bundle bundle = new Bundle();
                bundle.putString("headUrl", headUrl);
                skipActivityTo(MyRenZhengInfoActivity.class, bundle);
                break;
        }
    }

    protected final void selectMale() {
        // Item index maps to the value sent to the server: index 0 ("男") sends 1, index 1 ("女")
        // sends 0, matching setUserInfo, which reads "1" as male.
        String[] selectPicTypeStr = {"男", "女"};

        AlertDialog.Builder builder = getAlertDialog(this, true);
        builder.setTitle("选择性别");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setItems(selectPicTypeStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        updateUserSex(1);
                        // The label changes at once, without waiting for the server's reply.
                        tvSex.setText("男");
                    }
                    break;
                    case 1: {
                        updateUserSex(0);
                        tvSex.setText("女");
                    }
                    break;
                }
            }
        }).show();
    }

    /**
     * Static so it needs no activity state; the theme is applied by wrapping the given context.
     */
    public static AlertDialog.Builder getAlertDialog(Context context,
                                                     boolean isLightTheme) {

        return new AlertDialog.Builder(new ContextThemeWrapper(context,
                getDialogTheme(isLightTheme)));
    }

    public static int getDialogTheme(boolean isLightTheme) {
        // Holo dialog themes from API 11 (HONEYCOMB) on; older devices fall back to Theme_Dialog
        // and ignore isLightTheme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (isLightTheme) {
                return android.R.style.Theme_Holo_Light_Dialog;
            }
            return android.R.style.Theme_Holo_Dialog;
        }
        return android.R.style.Theme_Dialog;
    }

    /**
     * 获取我的资料详情
     */
    private void getMyInfo() {
        UserBean user = MyApp.getLoginInfo();
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // -1 is sent as the user id when no login is stored.
        paramsMap.put("userId", user != null ? user.getUserId() : -1);
        http.post(HttpUrlUtils.MyUrl.MY_INFO, paramsMap, new ParseCallBack<MyZiLiaoBean>(MyZiLiaoBean.class) {
            @Override
            public void onParseSuccess(MyZiLiaoBean parseData) {
                bean = parseData;
                if (bean != null && bean.getUserInfo() != null) {
                    // Compares against the string "true". setUserInfo below sets rlRenZhengInfo
                    // again from id_card, so that call decides its final visibility.
                    if ("true".equals(bean.getUserInfo().getRealCertState())) {
                        rlRenZhengInfo.setVisibility(View.GONE);
                        // INVISIBLE rather than GONE keeps the arrow's space in the row layout.
                        ivNameIn.setVisibility(View.INVISIBLE);
                    } else {
                        rlRenZhengInfo.setVisibility(View.VISIBLE);
                    }
                    setUserInfo(bean.getUserInfo());
                    listHonors = bean.getUserHonors();
                    // Kept for the teacher-certification screen, together with listHonors.
                    yearSalary = bean.getUserInfo().getYearSalary();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onResultError(String error) {
                Log.e("tag", "MyInformationActivity-getMyInfo = " + error);
            }
        });
    }

    /**
     * 获取公司和职位信息
     */
    private void getCompanyAndPositionInfoFromHttp() {
        http.post(HttpUrlUtils.MyUrl.MY_COMPANY_POSITION, null, new RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The body must be a JSON object whose companyPositions field holds the array;
                    // any parse error is only printed, and listCompany keeps its previous value
                    // (null at first).
                    JSONObject json = new JSONObject(responseInfo.result);
                    String data = json.getString("companyPositions");
                    Gson gson = new Gson();
                    listCompany = gson.fromJson(data,
                            new TypeToken<List<MeCompanyBean>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onResultError(String error) {
                Log.e("tag", "MyInformationActivity-getCompanyAndPositionInfoFromHttp = " + error);
            }
        });
    }

    /**
     * 获取年限列表
     */
    public void getJobYearListFromHttp() {
        http.post(HttpUrlUtils.MyUrl.MY_JOB_YEAR, null, new RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String data = json.getString("jobYears");
                    Gson gson = new Gson();
                    // Same shape with the jobYears field; on a parse error listYear keeps its
                    // previous value, so the year picker stays closed.
                    listYear = gson.fromJson(data,
                            new TypeToken<List<MeYearBean>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onResultError(String error) {
                Log.e("tag", "MyInformationActivity-getJobYearListFromHttp = " + error);
            }
        });
    }

    /**
     * 修改用户性别
     */
    private void updateUserSex(int position) {
        UserBean user = MyApp.getLoginInfo();
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("userId", user != null ? user.getUserId() : -1);
        // Sent as the string "1" or "0"; the response body is not read.
        paramsMap.put("sex", position + "");
        http.post(HttpUrlUtils.MyUrl.MY_UPDATE, paramsMap, new RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onResultError(String error) {
                Log.e("tag", "MyInformationActivity-updateUserSex = " + error);
            }
        });
    }

    private void setUserInfo(MyUserInfo mUserInfo) {
        if (mUserInfo != null) {
            // A non-empty id_card shows the certification-info row; an empty or null one hides it.
            if (!TextUtils.isEmpty(mUserInfo.getId_card())) {
                rlRenZhengInfo.setVisibility(View.VISIBLE);
            } else {
                rlRenZhengInfo.setVisibility(View.GONE);
            }
            tvNiceName.setText(mUserInfo.getName());
            tvNiceName.setTextColor(getResources().getColor(R.color.text_black));
            // Any value other than "1", including null, is shown as female.
            if ("1".equals(mUserInfo.getSex())) {//1为男
                tvSex.setText("男");
            } else {
                tvSex.setText("女");
            }
            tvCompany.setText(mUserInfo.getCompany());
            tvPosition.setText(mUserInfo.getJob());
            tvWorkTime.setText(mUserInfo.getJobyeartext());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // photoUtils is null unless the avatar row was tapped in this activity instance, so
            // results for other requests are ignored.
            if (photoUtils != null) {
                /*返回uri*/
                Uri uri = photoUtils.onResult(requestCode, resultCode, data);
                File file;
                switch (requestCode) {
                    // Only request codes 3 and 4 lead to an upload; other codes (such as 1 and 2)
                    // fall through with nothing done here.
                    case 3:
                    case 4:
                        if (uri != null) {
                            file = new File(uri.getPath());
                            updatePhoto(file);
                            user.setPhoto("file://" + uri.getPath());
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so edits made on other screens, such as the nickname, appear
        // here.
        user = MyApp.getLoginInfo();
        if (user != null) {
            // A null photo passes a null Uri, which clears the image.
            sdvIcon.setImageURI(user.getPhoto() != null ? Uri.parse(user.getPhoto()) : null);
            tvNiceName.setText(user.getName());
            tvNiceName.setTextColor(getResources().getColor(R.color.text_black));
        }
        // Requested on every resume, including the first one right after onCreate's own request.
        getMyInfo();
    }
}
