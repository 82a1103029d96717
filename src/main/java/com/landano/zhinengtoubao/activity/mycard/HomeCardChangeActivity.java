/*
 * Edits the user's business card. onCreate binds the views, fills the form from the app-wide
 * cached card or else the "meCard" extra, and starts a GET that loads meCardBean, the companies
 * with their positions, and the work-year choices. Clicks reach clickChange, which opens pickers
 * that write into the form, picks a head image that is kept until submit, or uploads and deletes
 * personality images at once. commitUserInfo validates the form, maps the shown company and
 * position names to codes, posts it, caches the returned card and opens the activity for its
 * model. Leaving by the back control caches the form instead.
 */
package com.landano.zhinengtoubao.activity.mycard;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.bean.mecard.MeCardBean;
import com.landano.zhinengtoubao.bean.mecard.MeCardStyleImgBean;
import com.landano.zhinengtoubao.bean.mecard.MeCompanyBean;
import com.landano.zhinengtoubao.bean.mecard.MePositionBean;
import com.landano.zhinengtoubao.bean.mecard.MeYearBean;
import com.landano.zhinengtoubao.dialog.CardCompanyDialog;
import com.landano.zhinengtoubao.dialog.CardLookImageDialog;
import com.landano.zhinengtoubao.dialog.CardPositionDialog;
import com.landano.zhinengtoubao.dialog.CardTimeDialog;
import com.landano.zhinengtoubao.dialog.ProgressDialog;
import com.landano.zhinengtoubao.manager.PhoneManager;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.ParserJsonUtils;
import com.landano.zhinengtoubao.util.PhotoUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wheel.ChangeAddressDialog;

/**
 * 编辑名片页面
 */
public class HomeCardChangeActivity extends BaseActivity {

    /**
     * initView assigns this field again through findViewById with the same id, so the view is
     * bound whether or not the annotation is processed.
     */
    @ViewInject(R.id.iv_mecard_head_update)
    private ImageView ivHead;//头像信息
    private EditText etUserName;//名片用户名
    private RadioButton rbMale, rbFeMale, rbShow;//男 女 是否显示个性信息
    private EditText etPhone;//手机号码
    private TextView tvCompany;//所属公司
    private TextView tvProvince, tvCity;//公司地区
    private TextView tvPosition;//我的职位
    private EditText etDispartment;//所在部门
    private EditText etCompanyAddress;//公司地址
    private EditText etCert;//资质证书
    private EditText tvWorkTime;//从业时间

    private ImageView ivStyle1, ivStyle2, ivStyle3, ivStyle4, ivStyle5;//个性形象
    private Button btnComplete;//完成

    private RelativeLayout relativeLayout;//所属职位布局
    private LinearLayout llShow;//个性图片显示区域
    private ListView listView;

    /**
     * The first three are looked up in initView by the same ids as etDispartment, etCompanyAddress
     * and etCert, so each pair reads and writes one view; tvModleContext is a separate view that
     * holds the style label.
     */
    private TextView tvCompanyAddress, tvCertBook, tvBelongCompany, tvModleContext;//公司地址，资质证书，所在部门，个人风格

    private ProgressDialog progressDialog;//进度条

    private HttpUtils http;
    private BitmapUtils bm;

    private PopupWindow popCompany, popPosition, popTime;//所属公司对话框，职位对话框，从业时间对话框
    /**
     * Set only by commitUserInfo from the names currently shown. Because they are fields, a value
     * matched on an earlier submit stays when a later submit finds no match; both start at 0.
     */
    private int companyCode, positionCode;//所属公司编号，职位编号

    /**
     * All three lists are created afresh in getDataFromHttp and filled only when its GET succeeds;
     * until then the company and position pickers are not opened and the work-time dialog receives
     * an empty list.
     */
    private List<MeCompanyBean> listCompany;//所属公司名称
    /**
     * The field is reassigned rather than filled: first to the first loaded company's positions,
     * then to the empty list handed to CardCompanyDialog, and again to the first company's list
     * when the position picker falls back.
     */
    private List<MePositionBean> listPosition;//所属职位信息
    private List<MeYearBean> listYears;//从业年限

    private TextView etIntroduce;//简单介绍

    /**
     * Log tag used by the state save and restore messages.
     */
    private final String TAG = "TakePhoto";
    /**
     * Head image picked in onActivityResult while STYLE_TAG is 0. It is only previewed locally and
     * is sent as "userImgPhoto" by commitUserInfo, so leaving by back does not upload it.
     */
    private File file;
    /**
     * Written only by onRestoreInstanceState and stored by onSaveInstanceState; the uploads use
     * file and fileStyle instead.
     */
    private String filePath;//上传图片路径
    private final int OPEN_RESULT = 1;
    private final int PICK_RESULT = 2;
    private final int OPEN_RESULT2 = 3;
    /**
     * Request code for HomeCardSelectActivity; onActivityResult also reads a picked image's uri
     * under this code when the result code is not 1, 2 or 3.
     */
    private final int MECARD_CALLBACK = 4;
    PhotoUtils photoUtils;

    /**
     * Null until the GET in getDataFromHttp succeeds, then replaced by each successful submit;
     * commitUserInfo, the style-image clicks and both image requests depend on it being loaded.
     */
    private MeCardBean meCardBean;//名片信息bean
    /**
     * Built fresh on each back navigation by saveUserCardInfo and handed to MyAppManager, where
     * getDateFromPage finds it on the next open.
     */
    private MeCardBean meCardBeanCach;//名片信息bean缓存
    /**
     * Holds the style string returned by HomeCardSelectActivity. While it is "0", no style has
     * been chosen since the last submit, and commitUserInfo and saveUserCardInfo use the loaded
     * card's model instead.
     */
    private String modle = "0";//风格 0 为未初始化

    /**
     * Personality image picked in onActivityResult while STYLE_TAG is 1; commitUserHeadImg uploads
     * it as "userImg" straight away.
     */
    private File fileStyle;

    /**
     * Set by each image click before selectImage, so onActivityResult and commitUserHeadImg can
     * tell a head image from a personality image.
     */
    private int STYLE_TAG = 0;//形象标签，为0时为头像，为1时为个性形象
    /**
     * Zero-based slot index, 0 to 4 for ivStyle1 to ivStyle5; lookUserStyleImage and
     * deleteUserStyleImg use it as the index into the card's image list.
     */
    private int SHOW_TAG = 0;//个性形象显示标签
    /**
     * Replaced from the load, submit, upload and delete responses, each time from the userImgs the
     * reply carries.
     */
    private List<MeCardStyleImgBean> listStyleImg;//个性形象集合

    private File[] fileImg = new File[6];
    private TextView tvTitle;//名片

    /**
     * 获得一个AlertDialog.Builder
     *
     * @param context
     * @param lightTheme 是否选用light主题
     * @return
     */
    public static AlertDialog.Builder getAlertDialog(Context context, boolean lightTheme) {
        // Wrapping the context applies the theme chosen by getDialogTheme to the dialog without
        // changing the activity's own theme.
        return new AlertDialog.Builder(new ContextThemeWrapper(context, getDialogTheme(lightTheme)));
    }

    /**
     * 获取主题
     *
     * @param lightTheme 是否选用light主题
     * @return
     */
    public static int getDialogTheme(boolean lightTheme) {
        // API level 11 is where the Holo dialog themes exist; older platforms fall back to the
        // base dialog theme.
        if (Build.VERSION.SDK_INT >= 11) {
            return lightTheme ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
        } else {
            return android.R.style.Theme_Dialog;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mecard_update);
        // The shared HTTP and bitmap helpers must be set before the two loads below, because those
        // loads send requests and display images through them.
        http = MyAppManager.getMyApp().getHttpUtils();
        bm = MyAppManager.getMyApp().getBitmapUtils2();
        // Views are bound before either load so that both loads can write into them.
        initView();
        // The GET is asynchronous, so getDateFromPage fills the form before the response arrives;
        // when it does arrive, only its phone is written into the form, over whatever etPhone
        // held.
        getDataFromHttp();
        getDateFromPage();
    }

    /**
     * 初始化视图
     */
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_mecard_update_title);
        if (getIntent().getExtras() != null) {
            // The title extra replaces the layout's title only when it is present and non-empty;
            // otherwise the layout text stays.
            if (getIntent().getExtras().getString("title") != null && getIntent().getExtras().getString("title").length() > 0) {
                tvTitle.setText(getIntent().getExtras().getString("title"));
            }
        }
        tvModleContext = (TextView) findViewById(R.id.tv_mecard_type_update);

        rbShow = (RadioButton) findViewById(R.id.rb_mecard_completeinfo);
        llShow = (LinearLayout) findViewById(R.id.ll_mecard_ishidden);

        ivHead = (ImageView) findViewById(R.id.iv_mecard_head_update);
        relativeLayout = (RelativeLayout) findViewById(R.id.rl_mecard_position);

        tvCompany = (TextView) findViewById(R.id.tv_mecard_company_update_value);
        tvPosition = (TextView) findViewById(R.id.tv_mecard_position_update_value);
        tvProvince = (TextView) findViewById(R.id.tv_mecard_address_update_province);
        tvCity = (TextView) findViewById(R.id.tv_mecard_address_update_city);
        etUserName = (EditText) findViewById(R.id.et_mecard_username_update);
        rbMale = (RadioButton) findViewById(R.id.rb_mecard_male);
        rbFeMale = (RadioButton) findViewById(R.id.rb_mecard_female);
        etPhone = (EditText) findViewById(R.id.et_mecard_phone_update);
        etDispartment = (EditText) findViewById(R.id.et_mecard_dispartment_update);
        etCompanyAddress = (EditText) findViewById(R.id.et_mecard_companyaddress_update);
        etCert = (EditText) findViewById(R.id.et_mecard_cert_update);
        tvBelongCompany = (TextView) findViewById(R.id.et_mecard_dispartment_update);
        tvCompanyAddress = (TextView) findViewById(R.id.et_mecard_companyaddress_update);
        tvCertBook = (TextView) findViewById(R.id.et_mecard_cert_update);

        tvWorkTime = (EditText) findViewById(R.id.et_mecard_time_update);

        etIntroduce = (TextView) findViewById(R.id.et_mecard_detail_introduce);
        ivStyle1 = (ImageView) findViewById(R.id.iv_style1);
        ivStyle2 = (ImageView) findViewById(R.id.iv_style2);
        ivStyle3 = (ImageView) findViewById(R.id.iv_style3);
        ivStyle4 = (ImageView) findViewById(R.id.iv_style4);
        ivStyle5 = (ImageView) findViewById(R.id.iv_style5);

        btnComplete = (Button) findViewById(R.id.btn_mecard_update_complete);
    }

    /**
     * 从缓存或上个页面获取用户数据
     */
    public void getDateFromPage() {
        // A card cached by an earlier back navigation takes priority over the "meCard" extra, so
        // edits that were not submitted come back on the next open.
        if (MyAppManager.getMyApp().getMeCardBean() != null) {
            setUserCardInfoFromCach(MyAppManager.getMyApp().getMeCardBean());
        } else {
            getDataFromHomePage();
        }
    }

    /**
     * 从服务器获取数据
     */
    public void getDataFromHttp() {
        listCompany = new ArrayList<>();
        listPosition = new ArrayList<>();
        listYears = new ArrayList<>();

        // The reply must hold a "result" string that is itself JSON, with "userCard", "companys"
        // and "jobYears" inside. A missing key or bad JSON lands in the catch and shows the
        // load-failure toast.
        http.send(HttpRequest.HttpMethod.GET, HttpUrlUtils.HomeUrl.MECARD_LOAD_USERINFO, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(result);
                    String res1 = object.getString("result");
                    JSONObject json = new JSONObject(res1);
                    String resMeCard = json.getString("userCard");
                    Gson gson = new Gson();
                    meCardBean = gson.fromJson(resMeCard, new TypeToken<MeCardBean>() {
                    }.getType());
                    // listStyleImg is only recorded here; the style slots are drawn from the cache
                    // or the extra, not from this response.
                    listStyleImg = meCardBean.getUserImgs();

                    String res = json.getString("companys");
                    String resYears = json.getString("jobYears");

                    List<MeCompanyBean> listC = gson.fromJson(res, new TypeToken<List<MeCompanyBean>>() {
                    }.getType());
                    List<MeYearBean> listY = gson.fromJson(resYears, new TypeToken<List<MeYearBean>>() {
                    }.getType());

                    listCompany.addAll(listC);
                    // Positions start as the first company's list, so the position picker works
                    // before any company has been chosen.
                    if (listCompany != null && listCompany.size() > 0) {
                        listPosition = listCompany.get(0).getMepositionBean();
                    }
                    listYears.addAll(listY);
                    // Only the phone of the loaded card is pushed into the form; the other fields
                    // keep what getDateFromPage filled in.
                    etPhone.setText(meCardBean.getPhone());//填入手机号码
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据加载失败,请检查网络设置...");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("数据加载失败,请检查网络设置...");
            }
        });
    }

    /**
     * 选择图片
     */
    protected final void selectImage() {
        // A new PhotoUtils is made on each call and kept in photoUtils, which onActivityResult
        // needs to turn the result into a uri. Any exception during setup is printed and nothing
        // opens.
        try {
            photoUtils = new PhotoUtils(this);
            photoUtils.selectImage();
            photoUtils.setOnSelectMethodListener(new PhotoUtils.OnSelectMethodListener() {

                @Override
                public void onSelectMethod(Intent intent, int code) {
                    // Method code 1 needs storage and camera permission first; when
                    // checkPermission returns false, this call does not start the intent.
                    if (code == 1) {
                        boolean hasPermission = permissionUtils.checkPermission(HomeCardChangeActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                code);
                        if (hasPermission) {
                            startActivityForResult(intent, code);
                        }
                    } else {
                        startActivityForResult(intent, code);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片处理dialog
     */
    protected final void deleteImage() {
        // Item 0 shows the image at slot SHOW_TAG and item 1 deletes it on the server; the cancel
        // button only closes the dialog.
        final String[] selectPicTypeStr = {"查看图片", "删除图片"};
        AlertDialog.Builder builder = getAlertDialog(this, true);
        builder.setTitle("编辑图片");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setItems(selectPicTypeStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        lookUserStyleImage();//查看图片
                        break;
                    case 1:
                        deleteUserStyleImg();//删除用户形象图片
                        break;
                    default:
                        break;

                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Result codes 1, 2 and 3 from HomeCardSelectActivity carry the chosen style in the
            // "modle" extra. For example, result 2 stores that string and shows the second label;
            // commitUserInfo later sends it as "model" and resets modle to "0". Missing extras
            // throw, and the catch only prints the exception.
            if (requestCode == MECARD_CALLBACK && resultCode == 1) {//简约风
                modle = data.getExtras().getString("modle");
                tvModleContext.setText("简约风");
            } else if (requestCode == MECARD_CALLBACK && resultCode == 2) {//生活风
                modle = data.getExtras().getString("modle");
                tvModleContext.setText("生活风");
            } else if (requestCode == MECARD_CALLBACK && resultCode == 3) {//商务风
                modle = data.getExtras().getString("modle");
                tvModleContext.setText("商务风");
            } else if (photoUtils != null) {
                Uri uri = photoUtils.onResult(requestCode, resultCode, data);
                switch (requestCode) {
                    case OPEN_RESULT2:
                    case MECARD_CALLBACK:
                        if (uri != null) {
                            // With STYLE_TAG 0, the picked file is only decoded and shown in
                            // ivHead; it is uploaded later together with the whole card.
                            if (STYLE_TAG == 0) {
                                file = new File(uri.getPath());
                                if (STYLE_TAG == 0) {
                                    Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
                                    ivHead.setImageBitmap(bm);
                                } else {
                                    commitUserHeadImg();
                                }
                            } else {
                                // With STYLE_TAG 1, the file is uploaded at once through
                                // commitUserHeadImg, which redraws the style slots from the
                                // server's reply.
                                fileStyle = new File(uri.getPath());
                                if (STYLE_TAG == 0) {
                                    Bitmap bm = BitmapFactory.decodeFile(fileStyle.getAbsolutePath());
                                    ivHead.setImageBitmap(bm);
                                } else {
                                    commitUserHeadImg();
                                }
                            }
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
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState);
        // Stores filePath under the key "filePath" so onRestoreInstanceState can read it back.
        outState.putString("filePath", filePath);
        Log.d(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A filePath that is already set is kept; the saved value is read back only when the field
        // is empty.
        if (TextUtils.isEmpty(filePath)) {
            filePath = savedInstanceState.getString("filePath");
        }
        Log.d(TAG, "onRestoreInstanceState");
    }

    /**
     * 事件处理
     *
     * @param v
     */
    public void clickChange(View v) {

        Intent intent;
        Bundle bundle;

        switch (v.getId()) {
            // On back, when extras exist, the loaded card goes along and the "tag" extra picks the
            // page to open: "1" opens HomeCardLifeActivity, "2" opens HomeCardSimpleActivity and
            // "3" opens HomeCardBussnissActivity. Any other tag opens nothing. The form is cached
            // and the activity finishes in every case.
            case R.id.rl_mecard_update_back:
                if (getIntent().getExtras() != null) {
                    bundle = new Bundle();
                    if (meCardBean != null) {
                        bundle.putSerializable("meCard", meCardBean);
                    }
                    if (getIntent().getExtras().containsKey("tag")) {
                        if (getIntent().getExtras().getString("tag").equals("1")) {
                            skipActivityTo(HomeCardLifeActivity.class, bundle);
                        } else if (getIntent().getExtras().getString("tag").equals("2")) {
                            skipActivityTo(HomeCardSimpleActivity.class, bundle);
                        } else if (getIntent().getExtras().getString("tag").equals("3")) {
                            skipActivityTo(HomeCardBussnissActivity.class, bundle);
                        }
                    }
                }
                // Caching the form here is what lets getDateFromPage restore edits that were not
                // submitted on the next open.
                saveUserCardInfo();
                finish();
                break;
            case R.id.rl_mecard_head_update://头像
                // STYLE_TAG 0 sends the picked image to the local head preview in
                // onActivityResult.
                STYLE_TAG = 0;
                selectImage();
                break;
            case R.id.rl_mecard_style_update://个人风格
                intent = new Intent(this, HomeCardSelectActivity.class);
                // The current model is passed only when the card is loaded and its model is
                // non-zero; otherwise the selector gets no "modle" extra.
                if (meCardBean != null && meCardBean.getModel() != 0) {
                    intent.putExtra("modle", meCardBean.getModel());
                }
                startActivityForResult(intent, MECARD_CALLBACK);
                break;
            case R.id.rl_mecard_company://所属公司
                // A fresh empty list is handed to CardCompanyDialog along with both text views.
                // The position click below uses this list only once it is non-empty; otherwise it
                // falls back to the first company's positions.
                listPosition = new ArrayList<>();
                if (listCompany != null && listCompany.size() > 0) {
                    CardCompanyDialog cardCompanyDialog = new CardCompanyDialog(this, listCompany, listPosition, tvCompany, tvPosition);
                    cardCompanyDialog.show();
                }

                break;
            case R.id.rl_mecard_district://公司地区
                showCompanyAddress();
                break;
            case R.id.rl_mecard_position://我的职位
                // Right after load, listPosition is the first company's list and opens directly.
                // After the company dialog has left it empty, the first company's positions are
                // fetched and used instead.
                if (listPosition != null && listPosition.size() > 0) {
                    CardPositionDialog cardPositionDialog = new CardPositionDialog(this, listPosition, tvPosition);
                    cardPositionDialog.show();
                } else if (listCompany.size() > 0) {
                    listPosition = listCompany.get(0).getMepositionBean();
                    if (listPosition != null && listPosition.size() > 0) {
                        CardPositionDialog cardPositionDialog = new CardPositionDialog(this, listPosition, tvPosition);
                        cardPositionDialog.show();
                    }
                }
                break;
            case R.id.rl_mecard_info_ishedden://个性信息
                // The radio button and the image area are flipped independently, each from its own
                // current state.
                if (rbShow.isChecked()) {
                    rbShow.setChecked(false);
                } else {
                    rbShow.setChecked(true);
                }
                if (llShow.getVisibility() == View.VISIBLE) {
                    llShow.setVisibility(View.GONE);
                } else {
                    llShow.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.et_mecard_time_update://从业时间
                // Opened even while listYears is still empty before the GET returns; the dialog is
                // given tvWorkTime as its target view.
                CardTimeDialog cardTimeDialog = new CardTimeDialog(this, listYears, tvWorkTime);
                cardTimeDialog.show();
                break;
            case R.id.iv_style1:
                // Each slot N sets SHOW_TAG to N minus 1. It opens the edit menu when the card
                // already has more than N minus 1 images, and otherwise opens the picker. For
                // example, iv_style3 with two images has no third image, so it picks a new one.
                // Nothing happens while meCardBean is null.
                STYLE_TAG = 1;
                SHOW_TAG = 0;
                if (meCardBean != null) {
                    if (meCardBean.getUserImgs() != null && meCardBean.getUserImgs().size() > 0) {
                        deleteImage();
                    } else {
                        selectImage();
                    }
                }
                break;
            case R.id.iv_style2:
                STYLE_TAG = 1;
                SHOW_TAG = 1;
                if (meCardBean != null) {
                    if (meCardBean.getUserImgs() != null && meCardBean.getUserImgs().size() > 1) {
                        deleteImage();
                    } else {
                        selectImage();
                    }
                }
                break;
            case R.id.iv_style3:
                STYLE_TAG = 1;
                SHOW_TAG = 2;
                if (meCardBean != null) {
                    if (meCardBean.getUserImgs() != null && meCardBean.getUserImgs().size() > 2) {
                        deleteImage();
                    } else {
                        selectImage();
                    }
                }
                break;
            case R.id.iv_style4:
                STYLE_TAG = 1;
                SHOW_TAG = 3;
                if (meCardBean != null) {
                    if (meCardBean.getUserImgs() != null && meCardBean.getUserImgs().size() > 3) {
                        deleteImage();
                    } else {
                        selectImage();
                    }
                }
                break;
            case R.id.iv_style5:
                STYLE_TAG = 1;
                SHOW_TAG = 4;
                if (meCardBean != null) {
                    if (meCardBean.getUserImgs() != null && meCardBean.getUserImgs().size() > 4) {
                        deleteImage();
                    } else {
                        selectImage();
                    }
                }
                break;
            case R.id.btn_mecard_update_complete://提交
                commitUserInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 提交用户信息
     */
    private void commitUserInfo() {
        // The checks run in order and stop at the first failure, each with its own toast. The area
        // check fails only when both province and city are empty, so a province with an empty city
        // passes.
        if (TextUtils.isEmpty(etUserName.getText().toString().trim())) {
            showToast("用户名不能为空！");
        } else if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            showToast("手机号码不能为空！");
        } else if (!PhoneManager.isMobileNO(etPhone.getText().toString().trim())) {
            showToast("请输入正确的手机号码！");
        } else if (TextUtils.isEmpty(tvCompany.getText().toString().trim())) {
            showToast("请输入所属公司");
        } else if (TextUtils.isEmpty(tvProvince.getText().toString().trim()) && TextUtils.isEmpty(tvCity.getText().toString().trim())) {
            showToast("请输入公司地区");
        } else if (TextUtils.isEmpty(tvPosition.getText().toString().trim())) {
            showToast("请输入我的职位");
        } else if (meCardBean == null) {
            showToast("数据加载失败,请检查网络设置...");
        } else {
            if (PhoneManager.isMobileNO(etPhone.getText().toString().trim())) {
                // A single ProgressDialog is created on first use and reused by this method and
                // both image requests.
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(this, "提交中...", true, true, null);
                } else {
                    progressDialog.show();
                }
                // The codes of the company and position shown, as the loaded lists give them.
                for (MeCompanyBean company : listCompany) {
                    // Names must match exactly, and positions are searched only inside the matched
                    // company. For example, if the shown company is not in listCompany,
                    // companyCode keeps its last value, which is 0 on the first submit.
                    if (tvCompany.getText().toString().equals(company.getCompanyName())) {
                        companyCode = company.getFid();
                        for (MePositionBean position : company.getMepositionBean()) {
                            if (tvPosition.getText().toString().equals(position.getPositionName())) {
                                positionCode = position.getFid();
                            }
                        }
                    }
                }
                RequestParams params = new RequestParams();
                params.addBodyParameter("fid", meCardBean.getFid());
                params.addBodyParameter("name", etUserName.getText().toString());
                if (rbMale.isChecked()) {
                    params.addBodyParameter("sex", "1");
                } else {
                    params.addBodyParameter("sex", "0");
                }
                // photo sends the loaded card's current head URL; a newly picked head image is
                // sent separately as userImgPhoto below.
                params.addBodyParameter("photo", meCardBean.getPhoto());
                params.addBodyParameter("company", tvCompany.getText().toString());
                params.addBodyParameter("company_cod", "" + companyCode);
                params.addBodyParameter("area", tvProvince.getText().toString());//省
                params.addBodyParameter("cities", tvCity.getText().toString());//市
                // citiesCode is always the loaded card's value, even when the area picker has
                // changed the province and city.
                params.addBodyParameter("citiesCode", meCardBean.getCitiesCode());//城市编号
                params.addBodyParameter("job", tvPosition.getText().toString());
                // When the shown position matched nothing, positionCode is 0 on a first submit, so
                // the card's existing job code is sent instead.
                params.addBodyParameter("job_code", positionCode != 0 ? "" + positionCode : meCardBean.getJobCode());
                params.addBodyParameter("phone", etPhone.getText().toString());
                params.addBodyParameter("department", etDispartment.getText().toString());
                params.addBodyParameter("address", etCompanyAddress.getText().toString());
                params.addBodyParameter("certificate", etCert.getText().toString());
                params.addBodyParameter("certstate", "0");//认证状态
                params.addBodyParameter("jobyeartext", tvWorkTime.getText().toString());//从业时间
                params.addBodyParameter("mark", etIntroduce.getText().toString().trim());//介绍信息
                // Resetting modle after use means a second submit without a new selection sends
                // the card's model again.
                if (!modle.equals("0")) {
                    params.addBodyParameter("model", modle);//风格
                    modle = "0";//清零刷新
                } else {
                    if (meCardBean != null) {
                        params.addBodyParameter("model", "" + meCardBean.getModel());//风格
                    }
                }
                if (file != null) {
                    params.addBodyParameter("userImgPhoto", file);//图片
                }

                http.send(HttpRequest.HttpMethod.POST, HttpUrlUtils.HomeUrl.MECARD_SAVE_USERINFO, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The reply's userCard becomes the new meCardBean and the app-wide cached
                        // card, replacing any form cached by an earlier back navigation.
                        String result = responseInfo.result;
                        try {
                            JSONObject object = new JSONObject(result);
                            String json = object.getString("result");
                            JSONObject obj = new JSONObject(json);
                            String meCard = obj.getString("userCard");
                            Gson gson = new Gson();
                            meCardBean = gson.fromJson(meCard, new TypeToken<MeCardBean>() {
                            }.getType());
                            MyAppManager.getMyApp().setMeCardBean(meCardBean);
                            if (meCardBean != null) {
                                listStyleImg = meCardBean.getUserImgs();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("meCard", meCardBean);
                            // Model 1 opens HomeCardSimpleActivity, model 2 opens
                            // HomeCardLifeActivity and model 3 opens HomeCardBussnissActivity; any
                            // other model opens nothing, but the activity still finishes.
                            if (meCardBean.getModel() == 1) {
                                skipActivityTo(HomeCardSimpleActivity.class, bundle);
                            } else if (meCardBean.getModel() == 2) {
                                skipActivityTo(HomeCardLifeActivity.class, bundle);
                            } else if (meCardBean.getModel() == 3) {
                                skipActivityTo(HomeCardBussnissActivity.class, bundle);
                            }
                            // The dialog is dismissed before finish on success; the catch below
                            // also dismisses it when the reply cannot be parsed.
                            progressDialog.dismiss();
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            showToast("数据加载失败，请检查网络设置...");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure the activity stays open with the form as typed.
                        progressDialog.dismiss();
                        showToast("数据加载失败，请检查网络设置...");
                    }
                });
            }
        }
    }

    /**
     * 上传图片to Htp
     */
    public void commitUserHeadImg() {
        // Needs meCardBean loaded for its fid; the style clicks lead here only when it is.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "提交中", true, true, null);
        } else {
            progressDialog.show();
        }
        RequestParams params = new RequestParams();
        // Only fid and, when set, fileStyle are posted, to the same endpoint that commitUserInfo
        // uses.
        params.addBodyParameter("fid", meCardBean.getFid());
        if (fileStyle != null) {
            params.addBodyParameter("userImg", fileStyle);
        }
        http.send(HttpRequest.HttpMethod.POST, HttpUrlUtils.HomeUrl.MECARD_SAVE_USERINFO, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(result);
                    String res = object.getString("result");
                    // The reply's userCard is read twice: its photo field goes into a temporary
                    // bean, and the whole string is passed to ParserJsonUtils.getStyleImg for the
                    // style case.
                    if (res != null) {
                        JSONObject obj = new JSONObject(res);
                        String resCard = obj.getString("userCard");
                        JSONObject json = new JSONObject(resCard);
                        MeCardBean bean = new MeCardBean();
                        bean.setPhoto(json.getString("photo"));
                        showToast("图片上传成功");
                        if (STYLE_TAG == 0) {
                            bm.display(ivHead, bean.getPhoto());
                            if (meCardBean != null) {
                                meCardBean.setPhoto(bean.getPhoto());
                            }
                        } else if (STYLE_TAG == 1) {//个性形象
                            // The card's old image list is emptied and replaced by the parsed list
                            // before the slots are redrawn from it.
                            listStyleImg = ParserJsonUtils.getStyleImg(resCard);
                            if (meCardBean != null) {
                                if (meCardBean.getUserImgs() != null) {
                                    meCardBean.getUserImgs().clear();
                                }
                                meCardBean.setUserImgs(listStyleImg);
                            }
                            setUserStyleImg(listStyleImg);
                        }
                        progressDialog.dismiss();
                    } else {
                        showToast("数据加载失败，请检查网络设置");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    showToast("数据加载失败，请检查网络设置");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                showToast("数据加载失败，请检查网络设置");
            }
        });
    }

    /**
     * 删除用户风格图片
     */
    public void deleteUserStyleImg() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "提交中", true, true, null);
        } else {
            progressDialog.show();
        }
        RequestParams params = new RequestParams();
        // The image fid comes from slot SHOW_TAG of the card's list. deleteImage is offered only
        // when the list is longer than SHOW_TAG, so this index exists.
        params.addBodyParameter("fid", meCardBean.getUserImgs().get(SHOW_TAG).getFid());//用户个性形象图片id
        params.addBodyParameter("userId", meCardBean.getFid());//用户id  个人信息id
        http.send(HttpRequest.HttpMethod.POST, HttpUrlUtils.HomeUrl.MECARD_DELETE_USERIMG, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(result);
                    String res = object.getString("result");
                    if (res != null) {
                        JSONObject obj = new JSONObject(res);
                        String resCard = obj.getString("userCard");
                        // All five slots return to their placeholders first, because
                        // setUserStyleImg draws only as many slots as the list holds. For example,
                        // if the reply lists two images after a delete, they fill slots 1 and 2
                        // while slots 3 to 5 keep their placeholders.
                        ivStyle1.setImageResource(R.mipmap.mecard_addpic_one);
                        ivStyle2.setImageResource(R.mipmap.mecard_addpic);
                        ivStyle3.setImageResource(R.mipmap.mecard_addpic);
                        ivStyle4.setImageResource(R.mipmap.mecard_addpic);
                        ivStyle5.setImageResource(R.mipmap.mecard_addpic);

                        listStyleImg = ParserJsonUtils.getStyleImg(resCard);
                        if (meCardBean != null && meCardBean.getUserImgs() != null) {
                            meCardBean.getUserImgs().clear();
                        }
                        meCardBean.setUserImgs(listStyleImg);

                        showToast("图片删除成功");
                        setUserStyleImg(listStyleImg);
                        progressDialog.dismiss();
                    } else {
                        showToast("数据加载失败，请检查网络设置");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    showToast("数据加载失败，请检查网络设置");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                showToast("数据加载失败，请检查网络设置");
            }
        });
    }

    /**
     * 显示地址选择器
     */
    private void showCompanyAddress() {
        // The dialog opens preset to a fixed province and district; the listener copies the chosen
        // pair into tvProvince and tvCity, which commitUserInfo and saveUserCardInfo read.
        ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(this);
        mChangeAddressDialog.setAddress("北京", "东城区");
        mChangeAddressDialog.show();
        mChangeAddressDialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
            @Override
            public void onClick(String province, String city) {
                tvProvince.setText(province);
                tvCity.setText(city);
            }
        });
    }

    /**
     * 设置个性形象图片
     *
     * @param list
     */
    public void setUserStyleImg(List<MeCardStyleImgBean> list) {
        // Fills slots in order from index 0, for up to five entries; further entries are ignored.
        // Slots past the end of the list keep whatever they showed, and a null or empty list
        // changes nothing. For example, three entries fill ivStyle1 to ivStyle3.
        if (list != null && list.size() > 0) {
            if (list != null && list.size() > 4) {
                bm.display(ivStyle1, list.get(0).getImgUrl());
                bm.display(ivStyle2, list.get(1).getImgUrl());
                bm.display(ivStyle3, list.get(2).getImgUrl());
                bm.display(ivStyle4, list.get(3).getImgUrl());
                bm.display(ivStyle5, list.get(4).getImgUrl());
            } else if (list != null && list.size() > 3) {
                bm.display(ivStyle1, list.get(0).getImgUrl());
                bm.display(ivStyle2, list.get(1).getImgUrl());
                bm.display(ivStyle3, list.get(2).getImgUrl());
                bm.display(ivStyle4, list.get(3).getImgUrl());
            } else if (list != null && list.size() > 2) {
                bm.display(ivStyle1, list.get(0).getImgUrl());
                bm.display(ivStyle2, list.get(1).getImgUrl());
                bm.display(ivStyle3, list.get(2).getImgUrl());
            } else if (list != null && list.size() > 1) {
                bm.display(ivStyle1, list.get(0).getImgUrl());
                bm.display(ivStyle2, list.get(1).getImgUrl());
            } else {
                bm.display(ivStyle1, list.get(0).getImgUrl());
            }
        }
    }

    /**
     * 保存用户名片内容数据
     */
    private void saveUserCardInfo() {
        // A new bean is built from the form each time, so nothing from an earlier cached bean
        // survives except what is copied below.
        meCardBeanCach = new MeCardBean();
        meCardBeanCach.setName(etUserName.getText().toString().trim());//名字
        if (rbMale.isChecked()) {//性别
            meCardBeanCach.setSex(1);
        } else {
            meCardBeanCach.setSex(0);

        }
        // With no new style chosen, the loaded model is kept. If the card never loaded, parsing
        // "0" gives model 0, which the form later shows with the third label.
        if (modle.equals("0") && meCardBean != null) {
            meCardBeanCach.setModel(meCardBean.getModel());//风格
        } else {
            meCardBeanCach.setModel(Integer.parseInt(modle));//风格
        }
        meCardBeanCach.setCompany(tvCompany.getText().toString().trim());//所属公司
        meCardBeanCach.setArea(tvProvince.getText().toString().trim());//省
        meCardBeanCach.setCities(tvCity.getText().toString().trim());//市
        meCardBeanCach.setJob(tvPosition.getText().toString().trim());//职位
        meCardBeanCach.setPhone(etPhone.getText().toString().trim());//手机
        // Department is read through tvBelongCompany, the same view as etDispartment. fid,
        // citiesCode and the job code are not set on this bean.
        meCardBeanCach.setDepartment(tvBelongCompany.getText().toString().trim());//所在部门
        meCardBeanCach.setAddress(etCompanyAddress.getText().toString());//公司地址
        meCardBeanCach.setCertificate(tvCertBook.getText().toString().trim());//资质证书
        meCardBeanCach.setJobyeartext(tvWorkTime.getText().toString());//从业年限
        meCardBeanCach.setMark(etIntroduce.getText().toString().trim());//个性介绍
        // Photo, personality images and the real-name state come only from the loaded card, so
        // when the card has not loaded, the form is cached without them.
        if (meCardBean != null) {
            meCardBeanCach.setPhoto(meCardBean.getPhoto());//头像
            if (meCardBean.getUserImgs() != null) {
                meCardBeanCach.setUserImgs(meCardBean.getUserImgs());//个性形象图片
            }
            meCardBeanCach.setRealCertState(meCardBean.getRealCertState());
        }
        // Stored app-wide; getDateFromPage prefers this bean over the "meCard" extra on the next
        // open.
        MyAppManager.getMyApp().setMeCardBean(meCardBeanCach);
    }

    /**
     * 从主页获取数据
     */
    private void getDataFromHomePage() {
        // The local meCardBean shadows the field, so the extra only fills the form; the field
        // stays null until the GET in getDataFromHttp succeeds.
        if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable("meCard") != null) {
            MeCardBean meCardBean = (MeCardBean) getIntent().getExtras().getSerializable("meCard");
            if (meCardBean != null) {
                if (meCardBean.getPhoto() != null && meCardBean.getPhoto().length() > 0) {
                    bm.display(ivHead, meCardBean.getPhoto());
                }
                etUserName.setText(meCardBean.getName());
                // Models 1 and 2 get their own labels; every other value, including 0, shows the
                // third label.
                if (meCardBean.getModel() == 1) {
                    tvModleContext.setText("简约风");
                } else if (meCardBean.getModel() == 2) {
                    tvModleContext.setText("生活风");
                } else {
                    tvModleContext.setText("商务风");
                }
                if (meCardBean.getSex() == 1) {
                    rbMale.setChecked(true);
                } else {
                    rbFeMale.setChecked(true);
                }
                tvCompany.setText(meCardBean.getCompany());
                tvProvince.setText(meCardBean.getArea());
                tvCity.setText(meCardBean.getCities());
                // Empty area, city, job and work time are replaced by fixed defaults, and those
                // defaults then count as filled in for the checks in commitUserInfo.
                if (meCardBean.getArea().equals("")) {
                    tvProvince.setText("北京");
                }
                if (meCardBean.getCities().equals("")) {
                    tvCity.setText("天安门");
                }
                tvPosition.setText(meCardBean.getJob());
                if (meCardBean.getJob().equals("")) {
                    tvPosition.setText("客户经理");
                }
                etPhone.setText(meCardBean.getPhone());
                tvBelongCompany.setText(meCardBean.getDepartment());
                tvCompanyAddress.setText(meCardBean.getAddress());
                tvCertBook.setText(meCardBean.getCertificate());
                tvWorkTime.setText(meCardBean.getJobyeartext());
                if (tvWorkTime.getText().toString().equals("")) {
                    tvWorkTime.setText("1年");
                }
                etIntroduce.setText(meCardBean.getMark());
                if (meCardBean.getUserImgs() != null) {
                    setUserStyleImg(meCardBean.getUserImgs());
                }
                //判断是否经过实名认证
                if (meCardBean.getRealCertState()) {
                    // A real-name-certified card locks the name field, so the name submitted is
                    // the one loaded here.
                    etUserName.setEnabled(false);
                } else {
                    etUserName.setEnabled(true );
                }
            }
        }
    }

    /**
     * 从缓存获取数据
     *
     * @param meCardBean
     */
    private void setUserCardInfoFromCach(MeCardBean meCardBean) {
        // Fills the form from the cached bean by the same rules as getDataFromHomePage, so a bean
        // saved by saveUserCardInfo shows its model label, defaults and name lock the same way.
        if (meCardBean != null) {
            if (meCardBean.getPhoto() != null && meCardBean.getPhoto().length() > 0) {
                bm.display(ivHead, meCardBean.getPhoto());
            }
            etUserName.setText(meCardBean.getName());
            if (meCardBean.getModel() == 1) {
                tvModleContext.setText("简约风");
            } else if (meCardBean.getModel() == 2) {
                tvModleContext.setText("生活风");
            } else {
                tvModleContext.setText("商务风");
            }
            if (meCardBean.getSex() == 1) {
                rbMale.setChecked(true);
            } else {
                rbFeMale.setChecked(true);
            }
            tvCompany.setText(meCardBean.getCompany());
            tvProvince.setText(meCardBean.getArea());
            tvCity.setText(meCardBean.getCities());
            if (meCardBean.getArea().equals("")) {
                tvProvince.setText("北京");
            }
            if (meCardBean.getCities().equals("")) {
                tvCity.setText("天安门");
            }
            tvPosition.setText(meCardBean.getJob());
            if (meCardBean.getJob().equals("")) {
                tvPosition.setText("客户经理");
            }
            etPhone.setText(meCardBean.getPhone());
            tvBelongCompany.setText(meCardBean.getDepartment());
            tvCompanyAddress.setText(meCardBean.getAddress());
            tvCertBook.setText(meCardBean.getCertificate());
            tvWorkTime.setText(meCardBean.getJobyeartext());
            if (tvWorkTime.getText().toString().equals("")) {
                tvWorkTime.setText("1年");
            }
            etIntroduce.setText(meCardBean.getMark());
            if (meCardBean.getUserImgs() != null) {
                setUserStyleImg(meCardBean.getUserImgs());
            }
            //判断是否经过实名认证
            if (meCardBean.getRealCertState()) {
                // realCertState is copied into the cache only when the card had loaded; otherwise
                // this branch uses whatever value the new bean holds.
                etUserName.setEnabled(false);
            } else {
                etUserName.setEnabled(true);
            }
        }
    }

    /**
     * 放大查看个性形象图片
     */
    private void lookUserStyleImage() {
        // Shows the image at slot SHOW_TAG in CardLookImageDialog only when the card holds more
        // than SHOW_TAG images; in every other case nothing is shown.
        if (SHOW_TAG == 0 && meCardBean != null) {
            if (meCardBean.getUserImgs() != null && meCardBean.getUserImgs().size() > 0) {
                CardLookImageDialog cardLookImageDialog = new CardLookImageDialog(this, meCardBean.getUserImgs().get(0).getImgUrl());
                cardLookImageDialog.show();
            }
        } else if (SHOW_TAG == 1 && meCardBean != null) {
            if (meCardBean.getUserImgs() != null && meCardBean.getUserImgs().size() > 1) {
                CardLookImageDialog cardLookImageDialog = new CardLookImageDialog(this, meCardBean.getUserImgs().get(1).getImgUrl());
                cardLookImageDialog.show();
            }
        } else if (SHOW_TAG == 2 && meCardBean != null) {
            if (meCardBean.getUserImgs() != null && meCardBean.getUserImgs().size() > 2) {
                CardLookImageDialog cardLookImageDialog = new CardLookImageDialog(this, meCardBean.getUserImgs().get(2).getImgUrl());
                cardLookImageDialog.show();
            }
        } else if (SHOW_TAG == 3 && meCardBean != null) {
            if (meCardBean.getUserImgs() != null && meCardBean.getUserImgs().size() > 3) {
                CardLookImageDialog cardLookImageDialog = new CardLookImageDialog(this, meCardBean.getUserImgs().get(3).getImgUrl());
                cardLookImageDialog.show();
            }
        } else if (SHOW_TAG == 4 && meCardBean != null) {
            if (meCardBean.getUserImgs() != null && meCardBean.getUserImgs().size() > 4) {
                CardLookImageDialog cardLookImageDialog = new CardLookImageDialog(this, meCardBean.getUserImgs().get(4).getImgUrl());
                cardLookImageDialog.show();
            }
        }
    }

}
