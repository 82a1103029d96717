/*
 * Shows the real-name verification status chosen by the launching intent and lets the user start
 * or redo the application in MyTeachShenQingActivity. getExtrasFromPage reads the reason first and
 * then the state, which changeLayout maps onto three layouts: 0 for nothing submitted, 1 for under
 * review, and 3 for failed, with the reason and a retry button. An incomeTag extra skips this page
 * by opening the application page titled 实名认证 and finishing. onResume also checks the app-wide
 * state held by MyAppManager; when it is 1, it switches to the under-review layout and resets that
 * state to -1 so the switch happens once.
 */
package com.landano.zhinengtoubao.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.myapp.MyAppManager;

/**
 * 我的页面实名认证
 *
 */
public class MyRenZhengActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle ;
    private ImageView ivBack,ivRenZheng,ivResult ;
    private RelativeLayout rlResult ;
    private TextView tvResult,tvCause ;
    private Button btnAgain ;
    /**
     * State value taken from the intent; onResume reads the app-wide state into a local variable
     * and does not update this field.
     */
    private int state ;
    /**
     * Review reason from the auditReason extra; it stays null when the extra is absent.
     */
    private String reason ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_teacher_renzheng);
        init();
        getExtrasFromPage();
    }

    /**
     * 初始化
     */
    private void init(){
        tvTitle = (TextView) findViewById(R.id.tv_renzheng_title) ;
        ivBack = (ImageView) findViewById(R.id.iv_renzheng_back);
        ivRenZheng = (ImageView) findViewById(R.id.iv_renzheng) ;
        rlResult = (RelativeLayout) findViewById(R.id.rl_renzheng_result) ;
        ivResult = (ImageView) findViewById(R.id.iv_renzheng_failure) ;
        tvResult = (TextView) findViewById(R.id.tv_renzheng_failure) ;
        tvCause = (TextView) findViewById(R.id.tv_renzheng_cause);
        btnAgain = (Button) findViewById(R.id.btn_renzheng_again) ;

        ivBack.setOnClickListener(this);
        ivRenZheng.setOnClickListener(this);
        btnAgain.setOnClickListener(this);
    }

    /**
     *获取页面传来的state,调用changelayout方法处理对应的状态
     */
    private void getExtrasFromPage(){

        if(getIntent().getExtras() != null){
            Bundle bundle = getIntent().getExtras() ;
            //先取审核原因，以便changeLayout显示
            if(bundle.containsKey("auditReason")){
                reason = bundle.getString("auditReason") ;
            }
            if(bundle.containsKey("state")){
                state = getIntent().getExtras().getInt("state");
                // changeLayout runs only when a state extra is present; without one, or with a
                // value other than 0, 1 or 3, the views keep their previous visibility.
                changeLayout(state);
            }
            if(bundle.containsKey("incomeTag")){
                Bundle data = new Bundle();
                data.putString("title","实名认证");
                skipActivityTo(MyTeachShenQingActivity.class,data);
                // Code after finish() still runs, so a title extra is still applied before the
                // activity closes.
                finish();
            }
            if(bundle.containsKey("title")){
                String title = bundle.getString("title") ;
                tvTitle.setText(title);
            }
        }
    }

    /**
     * 更改返回状态的改动页面
     * 状态值为0，1，3
     */
    private void changeLayout(int state){
        //没有填写资料时，显示图片
        if(state == 0){
            // State 0 hides the result panel and retry button, leaving only the tappable image
            // that opens the application page.
            ivRenZheng.setVisibility(View.VISIBLE);
            rlResult.setVisibility(View.GONE);
            btnAgain.setVisibility(View.GONE);
            //正在审核时，显示信息
        }else if(state == 1){
            ivRenZheng.setVisibility(View.GONE);
            rlResult.setVisibility(View.VISIBLE);
            btnAgain.setVisibility(View.GONE);
            ivResult.setImageResource(R.drawable.my_renzheng_running);
            tvResult.setText("申请资料审核中");
            tvCause.setText(reason);
            //认证失败，显示失败信息
        }else if(state == 3){
            ivRenZheng.setVisibility(View.GONE);
            rlResult.setVisibility(View.VISIBLE);
            btnAgain.setVisibility(View.VISIBLE);
            ivResult.setImageResource(R.drawable.my_renzheng_failure);
            tvResult.setText("认证失败");
            tvCause.setText("原因:" + reason);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_renzheng_back:
                finish();
                break ;
            case R.id.btn_renzheng_again:
                skipActivityTo(MyTeachShenQingActivity.class,null);
                break ;
            case R.id.iv_renzheng:
                skipActivityTo(MyTeachShenQingActivity.class,null);
                break ;
        }
    }

    @Override
    protected void onResume() {
        //收到通知页面提交了信息后，主动获取状态，并改变页面
        int state = MyAppManager.getMyApp().getState() ;
        // Only state 1 triggers a change; the under-review layout shows the reason loaded from the
        // intent, if any.
        if(state == 1){
            changeLayout(1);
            // Resetting to -1 consumes the flag, so later resumes keep whatever layout is showing
            // instead of switching again.
            MyAppManager.getMyApp().setState(-1);
        }
        super.onResume();
    }
}
