/*
 * Hosts two fragments in one container, a style page and a "my invitations" page, switched by a
 * top radio group. init installs the style fragment with a replace transaction, wires the back and
 * tab buttons, and registers a callback that jumps to the second tab. initView registers the radio
 * group listener, which starts a fresh transaction, hides both fragments, shows or lazily adds the
 * chosen one and commits. The second fragment's callback and a new intent carrying "shareTag"
 * switch tabs by checking a button, which fires that same listener.
 */
package com.landano.zhinengtoubao.activity.myinvitation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.fragment.myinvitation.InvitationModleFragment;
import com.landano.zhinengtoubao.fragment.myinvitation.InvitationMyFragment;

/**
 * 邀约主页面，绘制顶部，分两个Fragment
 *      add处理：当跳转到自己的邀约模块时，切换两个Fragment至我的邀约界面
 */
public class InvitationActivity extends BaseActivity implements View.OnClickListener{


    private InvitationModleFragment styleFragment;
    private InvitationMyFragment completeFragment;
    public RadioGroup radioGroup;
    private ImageView ivBack;
    private RadioButton rbLeft;
    private RadioButton rbRight;
    private FragmentManager mFragmentManager;
    /**
     * Shared between methods: hideAllFrag adds its hide operations to whatever transaction this
     * holds, so a new transaction must be begun before it is called, as the group listener does.
     */
    private FragmentTransaction mTransaction;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_home);
        init();
        initView();
    }

    /**
     * 初始化相关View，加载第一个Fragment
     */
    private void init(){
        this.mFragmentManager = getSupportFragmentManager();
        // The style fragment is created once and placed with replace, so the container starts with
        // only this fragment.
        if (this.styleFragment == null) {
            this.styleFragment = new InvitationModleFragment();
        }
        this.mTransaction = this.mFragmentManager.beginTransaction();
        this.mTransaction.replace(R.id.rl_invitation, this.styleFragment);
        this.mTransaction.commit();
        ivBack = (ImageView)findViewById(R.id.iv_invitation_back);
        rbLeft = (RadioButton)findViewById(R.id.rb_style);
        rbRight = (RadioButton)findViewById(R.id.rb_invitation);
        radioGroup = (RadioGroup)findViewById(R.id.rg_invitation);
        ivBack.setOnClickListener(this);
        rbLeft.setOnClickListener(this);
        rbRight.setOnClickListener(this);
        //点击我的邀约时切换到我的邀约界面
        styleFragment.setOnMyInvitationClickListener(new InvitationModleFragment.OnMyInvitationClickListener() {
            @Override
            public void onMyInvitationClickListener() {
                // Checking the button triggers the group listener set in initView, which does the
                // switch; calling initView again just installs an equivalent listener.
                rbRight.setChecked(true);
                initView();
            }
        });
    }

   private void hideAllFrag() {
      if (styleFragment != null) {
         mTransaction.hide(styleFragment);
      }
      if (completeFragment != null) {
         mTransaction.hide(completeFragment);
      }
   }

    private void initView(){
        //设置按钮点击的监听者，调用自定义的方法
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mTransaction = mFragmentManager.beginTransaction();
                hideAllFrag();
                switch (checkedId){
                    case R.id.rb_style:
                        // 显示样式Fragment
                        mTransaction.show(styleFragment);
                        break;
                    case R.id.rb_invitation:
                        // The "my invitations" fragment is created and added with tag "invitation"
                        // only on its first selection; later selections show the existing
                        // instance.
                        if (completeFragment == null) {
                            InvitationMyFragment invitationMyFragment = new InvitationMyFragment();
                            mTransaction.add(R.id.rl_invitation, completeFragment = invitationMyFragment, "invitation");
                            //当邀约模块切换到我的邀约时
                            completeFragment.setOnCreateInvitation(new InvitationMyFragment.OnCreateInvitation() {
                                @Override
                                public void onCreateInvitation() {
                                    //返回时切换到邀约模块
                                    rbLeft.setChecked(true);
                                    initView();
                                }
                            });
                        }else{
                            mTransaction.show(completeFragment);
                        }
                        break;
                }

                // Each check change commits exactly one transaction holding the hides plus one
                // show or add.
                mTransaction.commit();
            }
        });
    }

   @Override protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // Only intents whose extras contain "shareTag" switch tabs; any other new intent leaves the
      // current tab as it is.
      if(intent.getExtras() != null){
         if (intent.getExtras().containsKey("shareTag")) {//分享成功后跳转到我的邀约
            rbRight.setChecked(true);
            initView();
         }
      }
   }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon acts here; tab changes are handled by the radio group listener, not
        // by these clicks.
        switch (v.getId()){
            case R.id.iv_invitation_back:
                finish();
                break;
            case R.id.rb_style:
                break;
            case R.id.rb_invitation:
                break;
        }
    }
}
