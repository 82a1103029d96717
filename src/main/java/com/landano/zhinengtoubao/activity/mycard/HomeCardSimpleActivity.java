/*
 * Displays a personal business card built from a MeCardBean passed in the "meCard" extra, with
 * back, edit, share, text and call actions. onCreate injects the views, takes the shared
 * BitmapUtils, and getDataFromCard copies the bean's fields into the views and shows or hides the
 * optional sections. click dispatches the actions. The isShare flag, set by tapping share, unlocks
 * sendMessage and callPhone, and callPhone builds a confirmation dialog through initDialog before
 * the call is placed. The bean loaded at start is reused for editing, sharing, texting and
 * calling.
 */
package com.landano.zhinengtoubao.activity.mycard;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.adapter.mecard.MeCardStyleAdapter;
import com.landano.zhinengtoubao.bean.mecard.MeCardBean;
import com.landano.zhinengtoubao.bean.mecard.MeCardStyleImgBean;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 名片一
 */
public class HomeCardSimpleActivity extends BaseActivity {

    @ViewInject(R.id.tv_mecard_name)
    private TextView tvUserName;
    @ViewInject(R.id.tv_mecard_deparment_value)
    private TextView tvDepartment;
    @ViewInject(R.id.tv_mecard_myphone_value)
    private TextView tvPhone;
    @ViewInject(R.id.tv_mecard_position)
    private TextView tvUserPosition;
    @ViewInject(R.id.tv_mecard_fromcity)
    private TextView tvCompany;
    @ViewInject(R.id.tv_mecard_company_address_value)
    private TextView tvAddress;
    @ViewInject(R.id.tv_mecard_certbook_value)
    private TextView tvCertBook;
    @ViewInject(R.id.tv_mecard_experience_value)
    private TextView tvWorkTime;
    @ViewInject(R.id.tv_mecard_content)
    private TextView tvIntroduce;
    @ViewInject(R.id.iv_mecard_head)
    private ImageView ivHead;
    @ViewInject(R.id.iv_mecard_cert)
    private ImageView ivCert;
    @ViewInject(R.id.ll_mecard_introduce)
    private LinearLayout llIntroduce;
    @ViewInject(R.id.sv_simple)
    private ScrollView svSimple;
    @ViewInject(R.id.lv_mecard_style2)
    private ListView lvStyleSimple;
    @ViewInject(R.id.ll_mecard_personal_style)
    private LinearLayout llStyle;

    private BitmapUtils bitmapUtils;
    private MeCardBean bean;
    private List<MeCardStyleImgBean> listImg;
    private MeCardStyleAdapter adapter;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private boolean isShare;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mecard1);
        ViewUtils.inject(this);
        bitmapUtils = MyAppManager.getMyApp().getBitmapUtils();
        // Turns off the over-scroll effect at the edges of the card's scroll view.
        svSimple.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lvStyleSimple.setFocusable(false);
        getDataFromCard();
    }

    /**
     * 1.从Intent获取名片数据，赋值
     * 2.设置个人风采
     */
    public void getDataFromCard(){
        // When the extra is missing nothing is filled in, the layout keeps its own text and bean
        // stays null, which the share case checks.
        if(getIntent().getExtras() != null && getIntent().getExtras().getSerializable("meCard") != null) {
            bean = (MeCardBean) getIntent().getExtras().getSerializable("meCard");
            if(bean != null) {
                bitmapUtils.display(ivHead, bean.getPhoto());
                tvUserName.setText(bean.getName());
                tvDepartment.setText(bean.getDepartment());
                tvPhone.setText(bean.getPhone());
                tvUserPosition.setText(bean.getJob());
                // Company and city are joined as "company(city)"; e.g. "A" and "B" give "A(B)".
                tvCompany.setText(bean.getCompany() + "(" + bean.getCities() + ")");
                tvAddress.setText(bean.getAddress());
                tvCertBook.setText(bean.getCertificate());
                tvWorkTime.setText(bean.getJobyeartext());
                // The certified badge shows only when certstate is exactly 1.
                if (bean.getCertstate() == 1) {
                    ivCert.setVisibility(View.VISIBLE);
                } else {
                    ivCert.setVisibility(View.GONE);
                }
                // An empty mark hides the introduction block; its text is set either way.
                if (bean.getMark().equals("")) {
                    llIntroduce.setVisibility(View.GONE);
                } else {
                    llIntroduce.setVisibility(View.VISIBLE);
                }
                tvIntroduce.setText(bean.getMark());
                // The style image list and its section are shown only when the bean has an image
                // list; a non-null empty list still makes the section visible.
                if (bean.getUserImgs() != null) {
                    adapter = new MeCardStyleAdapter(HomeCardSimpleActivity.this,bean.getUserImgs());
                    lvStyleSimple.setAdapter(adapter);
                    llStyle.setVisibility(View.VISIBLE);
                } else {
                    llStyle.setVisibility(View.GONE);
                }
            }
        }
    }

    @OnClick({R.id.rl_mecard_back, R.id.rl_mecard_update1, R.id.ll_mecard_simple_share, R.id.iv_mecard_phone, R.id.iv_mecard_call})
    public void click(View v){
        switch(v.getId()){
            case R.id.rl_mecard_back:
                finish();
                break;
            case R.id.rl_mecard_update1:
                try {
                    // The edit screen gets the same bean plus a "tag" of "2", and this card is
                    // finished so it does not stay under the edit screen.
                    finish();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("meCard", bean);
                    bundle.putString("tag", "2");
                    skipActivityTo(HomeCardChangeActivity.class, bundle);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_mecard_simple_share:
                // The flag is set before the null check, so tapping share unlocks texting and
                // calling even when no card was loaded and nothing is shared.
                isShare = true;
                if (bean == null) {
                    break;
                }
                // The title is the name followed by a card suffix, the link is the bean's share
                // URL with "1" appended, and the photo URL is passed as the image.
                showShare(bean.getName()+"的个人名片",
                        "我是保险家" + bean.getName() + ",我将为您带来最专业有效的保险知识，定制最适合您的保险计划！",
                        bean.getShareUrl() + "1", bean.getPhoto());
                break;
            case R.id.iv_mecard_phone:
                // The message and phone icons show a toast asking the user to share first; after
                // a share they start the message and the call.
                if (isShare) {
                    sendMessage();
                } else {
                    showToast("分享后才可使用哦");
                }
                break;
            case R.id.iv_mecard_call:
                if (isShare) {
                    callPhone();
                } else {
                    showToast("分享后才可使用哦");
                }
                break;
        }
    }

    /**
     * Checks isShare again, so calling stays gated even if invoked outside click; a new builder
     * and view are created on every call.
     */
    private void callPhone(){
        if(isShare) {
            initDialog();
            // The dialog field is assigned from show() here; the buttons set up in initDialog read
            // it only when tapped, so it is set by then.
            dialog = builder.show();
        }
    }
    private void sendMessage(){
        if(isShare){
            // The smsto URI opens a messaging app addressed to the card's phone with an empty
            // body; nothing is sent automatically.
            Uri smsToUri = Uri.parse("smsto:" + bean.getPhone());
            Intent intent = new Intent(Intent.ACTION_SENDTO,smsToUri);
            intent.putExtra("sms_body", "");
            startActivity(intent);
        }
    }
    /**
     * Inflates the confirm layout into a fresh builder. Cancel only dismisses; confirm starts a
     * direct call to the card's phone with ACTION_CALL and then dismisses. It must run before
     * builder.show, or the builder would be null on first use.
     */
    public void initDialog(){
        builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_is_callphone,null);
        TextView tvCancle = (TextView)view.findViewById(R.id.tv_company_cancle);
        TextView tvSure = (TextView)view.findViewById(R.id.tv_company_sure);
        builder.setView(view);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + bean.getPhone()));
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

}
