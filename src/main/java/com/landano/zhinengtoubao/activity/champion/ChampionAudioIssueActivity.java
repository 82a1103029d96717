/*
 * Collects a title, a category and a cover image for a LocalVoiceBean. Once all three are filled
 * in, it saves the bean to the local database and returns it to the caller. The bean comes from
 * the "voice" extra or is created empty. The category list is fetched from the server on start,
 * and fetched again whenever the picker is opened before it has loaded. The picker dialog writes
 * selectClassify, and onActivityResult sets the cover path from the PhotoUtils flow;
 * setActivityResult reads both, plus the title field, when publish or save is tapped.
 */
package com.landano.zhinengtoubao.activity.champion;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.bean.LocalVoiceBean;
import com.landano.zhinengtoubao.bean.MediaClassifyBean;
import com.landano.zhinengtoubao.customeview.ScrollPickerView;
import com.landano.zhinengtoubao.http.callback.ParseCallBack;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.PhotoUtils;
import com.landano.zhinengtoubao.activity.my.MyVoiceActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * Form for publishing or saving a local voice recording with a title, a category and a cover.
 * Result code MyVoiceActivity.RESULT_ISSUE (272) means publish and RESULT_SAVE (273) means save,
 * and both return the bean under "voice".
 */
public class ChampionAudioIssueActivity extends BaseActivity implements View.OnClickListener{

    private ImageView ivBack;
    private Button btnIssue;
    private Button btnSave;
    private EditText etTitle;
    private TextView tvClassify;
    private TextView tvHint;
    private LocalVoiceBean voiceBean;//从列表点进来获取到的数据
    private String selectClassify;//已选择的分类
    private SimpleDraweeView ivCover;
    /**
     * Created on each cover tap and read again in onActivityResult. While it is null, activity
     * results are ignored.
     */
    private PhotoUtils photoUtils;
    private Dialog dialog;
    private InputMethodManager imm;
    private List<MediaClassifyBean> classifyList;//广播的分类列表
    private DbUtils dbUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_champion_audio_issue);
        Bundle extras = getIntent().getExtras();
        // The null check covers both a missing extras bundle and a missing "voice" entry. In
        // either case a fresh bean is used.
        if(extras != null && extras.getSerializable("voice") != null){
            voiceBean = (LocalVoiceBean) extras.getSerializable("voice");
        }else{
            voiceBean = new LocalVoiceBean();
        }
        init();
        getClassifyData();
    }

    private void init() {
        // Created before getClassifyData runs, so the network callback can fill it in place. The
        // list object itself is never replaced.
        classifyList = new ArrayList<>();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvHint = (TextView) findViewById(R.id.tv_voice_hint);
        ivCover = (SimpleDraweeView) findViewById(R.id.iv_voice_cover);
        etTitle = (EditText) findViewById(R.id.et_voice_title);
        tvClassify = (TextView) findViewById(R.id.tv_voice_classify);
        btnIssue = (Button) findViewById(R.id.btn_voice_issue);
        btnSave = (Button) findViewById(R.id.btn_voice_save);
        ivCover.setImageURI(Uri.parse("file://" + voiceBean.getCoverUrl()));
        etTitle.setText(voiceBean.getTitle());
        ivBack.setOnClickListener(this);
        ivCover.setOnClickListener(this);
        tvClassify.setOnClickListener(this);
        btnIssue.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        SpannableStringBuilder style=new SpannableStringBuilder(tvHint.getText());
        // Colours characters 15 through 34 of the layout's hint text. setSpan throws if that text
        // is shorter than 35 characters.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_orange)), 15, 35, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvHint.setText(style);
        // selectClassify starts from the bean's stored category, so saving without opening the
        // picker keeps the old category.
        if(voiceBean != null){
            selectClassify = voiceBean.getClassify();
            tvClassify.setText(selectClassify);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_voice_cover:
                // The keyboard is hidden before the image chooser opens so it does not cover it.
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                photoUtils = new PhotoUtils(this);
                photoUtils.selectImage(22, 17, 220, 170);
                photoUtils.setOnSelectMethodListener(new PhotoUtils.OnSelectMethodListener() {
                    @Override
                    public void onSelectMethod(Intent intent, int type) {
                        // Type 1 also needs storage and camera permission, and the intent is
                        // started only when the check passes. Every type is used as the request
                        // code for startActivityForResult.
                        if(type == 1){
                            boolean permission = permissionUtils.checkPermission(ChampionAudioIssueActivity.this,
                                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                                    "android.permission.CAMERA"}, type);
                            if(permission){
                                startActivityForResult(intent, type);
                            }
                        }else{
                            startActivityForResult(intent, type);
                        }
                    }
                });
                break;
            case R.id.tv_voice_classify:
                // Title focus is dropped before the bottom picker opens.
                etTitle.clearFocus();
                showSelectDialog();
                break;
            case R.id.btn_voice_issue://点击了发布
                setActivityResult(MyVoiceActivity.RESULT_ISSUE);
                break;
            case R.id.btn_voice_save://点击了保存
                setActivityResult(MyVoiceActivity.RESULT_SAVE);
                break;
        }
    }

    private void setActivityResult(int resultCode) {
        // The title field is read on every tap, so text edited after a failed check is picked up
        // on the next try.
        voiceBean.setTitle(etTitle.getText().toString());
        voiceBean.setClassify(selectClassify);
        // Checks run in the order title, category, cover, and only the first missing one is
        // reported. For example, an empty title and no cover show only the title toast.
        if(voiceBean.getTitle() != null && !voiceBean.getTitle().equals("")){
            if(voiceBean.getClassify() != null && !voiceBean.getClassify().equals("")){
                if(voiceBean.getCoverUrl() != null && !voiceBean.getCoverUrl().equals("")){
                    // The id comes from the last entry whose title equals selectClassify. If the
                    // list has not loaded or no title matches, the bean keeps its previous
                    // classifyId.
                    for(int i = 0; classifyList != null && i < classifyList.size(); i++){
                        if(classifyList.get(i).getTitle().equals(selectClassify)){
                            voiceBean.setClassifyId(classifyList.get(i).getFid());
                        }
                    }
                    try {
                        // The bean is written to the local database before the result is returned.
                        // On a DbException a toast is shown, and no result is returned.
                        dbUtils = MyAppManager.getMyApp().getDbUtils2();
                        dbUtils.saveOrUpdate(voiceBean);
                        dbUtils.close();
                    } catch (DbException e) {
                        e.printStackTrace();
                        showToast("保存失败，请重试");
                        return;
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("voice", voiceBean);
                    intent.putExtras(bundle);
                    setResult(resultCode, intent);
                    finish();
                }else{
                    showToast("请选择封面图片");
                }
            }else{
                showToast("请选择分类");
            }
        }else{
            showToast("请输入广播标题");
        }
    }

    private void showSelectDialog() {
        // The picker opens only after the category list has loaded. If loading failed, the list
        // stays empty, and every tap shows the loading toast and requests the list again.
        if(classifyList != null && classifyList.size() > 0){
            // The dialog is laid out at the bottom of the screen, full width and as tall as its
            // content. The decor padding is removed so it reaches both edges.
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_classify, null);
            dialog = new Dialog(this, R.style.selectDialog);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // requestWindowFeature has to come before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window win = dialog.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
            dialog.setContentView(view);
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
            TextView tvConfirm = (TextView) dialog.findViewById(R.id.tv_confirm);
            ScrollPickerView pickerView = (ScrollPickerView) dialog.findViewById(R.id.picker_view);
            List<String> data = new ArrayList<>();
            // Picker entries follow classifyList order, one title per category.
            for(int i = 0; classifyList != null && i < classifyList.size(); i++){
                data.add(classifyList.get(i).getTitle());
            }
            pickerView.setData(data);
            // A one-element array lets the anonymous listener change the pending value. It starts
            // at the current selection, so confirming without scrolling keeps that selection.
            final String[] pending = {selectClassify};
            pickerView.setOnSelectListener(new ScrollPickerView.onSelectListener() {
                @Override
                public void onSelect(String select) {
                    // Scrolling only records the pending value. Confirm writes it to
                    // selectClassify; cancel discards it.
                    pending[0] = select;
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectClassify = pending[0];
                    tvClassify.setText(selectClassify);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else{
            showToast("分类数据正在加载中，请稍后再试");
            getClassifyData();
        }
    }

    private void getClassifyData() {
        // Posts with no parameters. ParseCallBack converts the response into a
        // List<MediaClassifyBean> using the TypeToken's type.
        http.post(HttpUrlUtils.ChampionUrl.CHAMPION_CLASSIFY, null, new ParseCallBack<List<MediaClassifyBean>>(new TypeToken<List<MediaClassifyBean>>(){}.getType()) {
            @Override
            public void onParseSuccess(List<MediaClassifyBean> parseData) {
                // Clearing before adding means a repeated request replaces the entries instead of
                // appending duplicates.
                classifyList.clear();
                classifyList.addAll(parseData);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onResultError(String errorMsg) {
                Log.e("tag", "ChampionAudioIssueActivity-getClassifyData = " + errorMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // photoUtils is set only after a cover tap, so results that arrive before any tap are
        // skipped.
        if(photoUtils != null){
            Uri uri = photoUtils.onResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 3:
                case 4:
                    if (uri != null) {
                        voiceBean.setCoverUrl(uri.getPath());
                        ivCover.setImageURI(uri);
                    }
                    break;
            }
        }
    }
}
