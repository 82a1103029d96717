/*
 * Collects a real name, an ID number and two ID photos, front and back, and uploads them in one
 * request. Tapping a photo view sets imgTag and starts PhotoUtils selection. The result comes back
 * through onActivityResult, which stores the file in files under that tag and shows a preview.
 * Submit runs three checks in order and uploads only when all pass. A title passed in the intent
 * is shown, and after a successful upload it also leads on to MyRenZhengActivity.
 */
package com.landano.zhinengtoubao.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.http.callback.RequestCallBack;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.PhotoUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：讲师认证申请
 */

public class MyTeachShenQingActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName, etIdentity;
    private ImageView ivPositive, ivReverse, ivBack;
    private PhotoUtils photoUtils;//图片选择工具
    /**
     * Index 0 is the front photo, index 1 the back; both must be set before submit.
     */
    private File[] files = new File[2]; //图片文件
    /**
     * 0 sends the next photo result to the front slot, 1 to the back.
     */
    private int imgTag = 0;    //图片标志
    private Button btnComplete;
    private TextView tvTitle;
    private String title;
    private HttpUtils http;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_teacher_shenqing);
        init();

        // Runs after init because it writes to tvTitle, which init looks up.
        getExtrasFromPage();

    }

    private void init() {
        http = MyAppManager.getMyApp().getHttpUtils();
        ivBack = (ImageView) findViewById(R.id.iv_renzheng_back);
        btnComplete = (Button) findViewById(R.id.btn_my_shenqing_complete);
        etName = (EditText) findViewById(R.id.et_really_name_value);
        etIdentity = (EditText) findViewById(R.id.et_really_certno_value);
        ivPositive = (ImageView) findViewById(R.id.iv_cert_front);
        ivReverse = (ImageView) findViewById(R.id.iv_cert_reverse);
        tvTitle = (TextView) findViewById(R.id.tv_renzheng_title);

        ivBack.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
        ivPositive.setOnClickListener(this);
        ivReverse.setOnClickListener(this);
    }

    private void getExtrasFromPage() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
                tvTitle.setText(title);
            }
        }
    }

    /**
     * Sends the trimmed name and ID as params, with the photos as file1 (front) and file2 (back).
     */
    private void commitUserInfo() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("realName", etName.getText().toString().trim());
        paramsMap.put("idCard", etIdentity.getText().toString().trim());

        Map<String, File> fileMap = new HashMap<String, File>();
        fileMap.put("file1", files[0]);
        fileMap.put("file2", files[1]);

        // super.http names the superclass member, not the http field this class assigns in init.
        super.http.updataFile(HttpUrlUtils.MyUrl.MY_COMMIT_USERINFO, paramsMap, fileMap, new RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {

                // Records state 1 on the app object before leaving.
                MyAppManager.getMyApp().setState(1);
                if (!TextUtils.isEmpty(title)) {
                    // Only a screen opened with a title continues to MyRenZhengActivity; otherwise
                    // it just closes.
                    skipActivityTo(MyRenZhengActivity.class, null);
                }
                finish();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络错误，提交失败");
            }

            @Override
            public void onResultError(String error) {
                // Server errors are only logged: no toast, and the screen stays open.
                Log.e("tag", "MyTeachShenQingActivity-commitUserInfo = " + error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // 处理选择的身份证图片
            if (photoUtils != null) {
                // photoUtils stays null until a photo view is tapped, so results before that are
                // ignored.
                Uri uri = photoUtils.onResult(requestCode, resultCode, data);
                switch (requestCode) {
                    // Request code 3 falls through to 4, and both store the image. Other codes
                    // only pass through onResult.
                    case 3:

                    case 4:

                        if (imgTag == 0) {
                            if (uri != null) {
                                // The file comes from the uri's path and is decoded at full size
                                // for the preview.
                                File file = new File(uri.getPath());
                                files[0] = file;
                                Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
                                ivPositive.setImageBitmap(bm);
                            }

                        } else {
                            if (uri != null) {
                                File file = new File(uri.getPath());
                                files[1] = file;
                                Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
                                ivReverse.setImageBitmap(bm);
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_renzheng_back:
                finish();
                break;

            case R.id.iv_cert_front:
                // The result reaches onActivityResult only after this click handler returns, so
                // imgTag set just after is in place by then.
                selectImage();
                imgTag = 0;
                break;

            case R.id.iv_cert_reverse:
                selectImage();
                imgTag = 1;
                break;
            case R.id.btn_my_shenqing_complete:
                // && stops at the first failing check, so only that check's toast shows.
                if (userNameIsTrue() && userIdentityIsTrue() && userIdentityImgIsHave(files)) {
                    commitUserInfo();
                }
                break;
        }
    }

    /**
     * Creates a new PhotoUtils on each tap, replacing the one onActivityResult reads. Code 1 needs
     * storage and camera permission and starts only if checkPermission reports it granted. Other
     * codes start at once, using the code as request code.
     */
    private void selectImage() {
        photoUtils = new PhotoUtils(this);
        photoUtils.selectImage();
        photoUtils.setOnSelectMethodListener(new PhotoUtils.OnSelectMethodListener() {
            @Override
            public void onSelectMethod(Intent intent, int code) {
                if (code == 1) {
                    boolean hasPermission = permissionUtils.checkPermission(
                            MyTeachShenQingActivity.this,
                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, code);
                    if (hasPermission) {
                        startActivityForResult(intent, code);
                    }
                } else {
                    startActivityForResult(intent, code);
                }
            }
        });
    }

    /**
     * Accepts 2 to 10 characters, each a CJK ideograph from U+4E00 to U+9FA5 or an ASCII letter;
     * e.g. "Li" passes, "Li Lei" fails on the space, and "L" fails on length.
     */
    private boolean userNameIsTrue() {
        boolean flag = false;
        String username = etName.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showToast("姓名不能为空");
        } else if (!username.matches("[\\u4e00-\\u9fa5a-zA-Z]{2,10}")) {
            showToast("请填写正确的姓名");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Checks shape only: 17 digits plus a final digit, x or X, 18 characters in all. E.g. 17
     * digits followed by X passes; a 15-digit number fails.
     */
    private boolean userIdentityIsTrue() {
        boolean flag = false;
        String identity = etIdentity.getText().toString().trim();
        if (TextUtils.isEmpty(identity)) {
            showToast("身份证号不能为空");
        } else if (!identity.matches("^[0-9]{17}[0-9xX]{1}$")) {
            showToast("请填写正确的身份证号");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Returns true only when both photos are set. The front is checked first, so with both missing
     * only the front toast shows.
     */
    private boolean userIdentityImgIsHave(File[] file) {
        boolean flag = true;
        if (file[0] == null || file[1] == null) {
            if (file[0] == null) {
                showToast("请上传手持身份证正面照");
                flag = false;
            } else if (file[1] == null) {
                showToast("请上传手持身份证反面照");
                flag = false;
            }
        }
        return flag;
    }
}
