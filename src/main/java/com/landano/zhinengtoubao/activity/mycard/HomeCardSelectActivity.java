/*
 * Shows three card styles as radio buttons and restores which one is picked from an int array
 * shared through MyAppManager. Any tap on a style or the OK button saves the choice and closes the
 * screen. onCreate injects the views, reads the shared array and calls init to check a button. A
 * tap goes through click, then saveInfo writes the choice back into the shared array, puts it in
 * the result intent and finishes. The style numbers differ from button order: the first button
 * stands for style 2, the second for style 1 and the third for style 3.
 */
package com.landano.zhinengtoubao.activity.mycard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 首页名片，选择样式修改
 *  共有三个样式
 */
public class HomeCardSelectActivity extends BaseActivity{

    @ViewInject(R.id.rb_mecard_select1)
    private RadioButton rbSelect1;
    @ViewInject(R.id.rb_mecard_select2)
    private RadioButton rbSelect2;
    @ViewInject(R.id.rb_mecard_select3)
    private RadioButton rbSelect3;
    /**
     * This is the same array object the application holds, so writing its slots here changes what
     * other screens read. It needs at least three slots, one per button, each holding 2, 1 or 3
     * for the chosen style and 0 otherwise.
     */
    private int[] tag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mecard_select_style);
        ViewUtils.inject(this);
        tag = MyAppManager.getMyApp().tag;
        init();
    }
    //初始化：判断哪个单选按钮选中
    private void init(){
        // The shared array wins over the intent; the "modle" extra is read only when no slot holds
        // its marker, for example when all three slots are 0.
        if(tag[0] == 2){
            rbSelect1.setChecked(true);
        }else if(tag[1] == 1){
            rbSelect2.setChecked(true);
        }else if(tag[2] == 3){
            rbSelect3.setChecked(true);
        }else{
            if(getIntent().getExtras() != null){
                int modle = getIntent().getExtras().getInt("modle");
                if(modle == 1){
                    rbSelect2.setChecked(true);
                }else if(modle == 2){
                    rbSelect1.setChecked(true);
                }else if(modle == 3){
                    rbSelect3.setChecked(true);
                }
            }
        }

    }

    /**
     * 回调方法，返回所选样式
     */
    public void callbakeSelect(){
        Intent intent = getIntent();
        // The result code and the "modle" extra carry the same style number, the extra as a
        // string; e.g. the first button gives code 2 and "2". If no button is checked, no result
        // is set.
        if(rbSelect1.isChecked()){//如果选择样式二
            intent.putExtra("modle","2");
            setResult(2, intent);
        } else if(rbSelect2.isChecked()){
            intent.putExtra("modle", "1");
            setResult(1, intent);
        }else if(rbSelect3.isChecked()){
            intent.putExtra("modle","3");
            setResult(3,intent);
        }
    }
    @OnClick({R.id.iv_select1, R.id.rb_mecard_select1, R.id.iv_select2, R.id.rb_mecard_select2, R.id.iv_select3, R.id.rb_mecard_select3, R.id.btn_select_ok})
    public void click(View v){
        // Tapping a preview image checks its button and clears the other two; tapping a radio
        // button only clears the others, since it is already checked by then. The OK button
        // matches no case and goes straight to the save.
        switch(v.getId()) {
            case R.id.iv_select1:
                if(!rbSelect1.isChecked()){
                    rbSelect1.setChecked(true);
                    rbSelect2.setChecked(false);
                    rbSelect3.setChecked(false);
                }
                break;
            case R.id.rb_mecard_select1:
                if(rbSelect1.isChecked()){
                    rbSelect2.setChecked(false);
                    rbSelect3.setChecked(false);
                }
                break;
            case R.id.iv_select2:
                if(!rbSelect2.isChecked()){
                rbSelect2.setChecked(true);
                rbSelect1.setChecked(false);
                rbSelect3.setChecked(false);
                }
                break;
            case R.id.rb_mecard_select2:
                if(rbSelect2.isChecked()){
                    rbSelect1.setChecked(false);
                    rbSelect3.setChecked(false);
                }
                break;
            case R.id.iv_select3:
                if(!rbSelect3.isChecked()){
                    rbSelect3.setChecked(true);
                    rbSelect1.setChecked(false);
                    rbSelect2.setChecked(false);
                }
                break;
            case R.id.rb_mecard_select3:
                if(rbSelect3.isChecked()){
                    rbSelect1.setChecked(false);
                    rbSelect2.setChecked(false);
                }
                break;

        }
        // Runs after every tap, so any selection closes the screen at once.
        saveInfo();


    }

    public void saveInfo(){
        // The shared array is written first, and setResult must come before finish so the caller
        // receives the chosen style.
        saveMeCardModle();
        callbakeSelect();
        finish();
    }


    /**
     * 保存名片样式信息
     */
    private void saveMeCardModle(){
        // All three slots are cleared first so only the chosen one keeps a marker, which init
        // relies on to pick a single button.
        tag[0] = 0;
        tag[1] = 0;
        tag[2] = 0;
        if(rbSelect1.isChecked()){
            tag[0] = 2;
        } else if(rbSelect2.isChecked()){
            tag[1] = 1;
        }else if(rbSelect3.isChecked()){
            tag[2] = 3;
        }
    }
}
