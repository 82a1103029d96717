/*
 * Shows a business-style card received in the intent extras under "meCard" as a MeCardBean.
 * onCreate binds the annotated views and then fills them from the card. The certification badge,
 * the introduction block and the personal image list are each shown or hidden from the card's
 * fields. The click handler covers back, edit, share, and two buttons that only show a toast. Edit
 * hands the card to HomeCardChangeActivity with tag "3" and finishes this screen. Share builds its
 * title and text from the name, with the share URL plus "1".
 */
package com.landano.zhinengtoubao.activity.mycard;

import android.os.Bundle;
import android.util.Log;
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
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class HomeCardBussnissActivity extends BaseActivity {
	/**
	 * These fields are null until ViewUtils.inject runs in onCreate, so inject must come before
	 * any use.
	 */
	@ViewInject(R.id.iv_mecard_head)
	private ImageView ivHead;
	@ViewInject(R.id.tv_mecard_fromcity)
	private TextView tvFromCompany;
	@ViewInject(R.id.tv_mecard_name)
	private TextView tvUserName;
	@ViewInject(R.id.tv_mecard_position_key)
	private TextView tvUserPosition;
	@ViewInject(R.id.tv_mecard_deparment_value)
	private TextView tvDepartment;
	@ViewInject(R.id.tv_mecard_myphone_value)
	private TextView tvPhone;
	@ViewInject(R.id.tv_mecard_company_address_value)
	private TextView tvCompanyAddress;
	@ViewInject(R.id.tv_mecard_from_key)
	private TextView tvCompany;
	@ViewInject(R.id.tv_mecard_certbook_value)
	private TextView tvCertBook;//证书编号
	@ViewInject(R.id.tv_mecard_experience_value)
	private TextView tvWorkTime;//业务经验
	@ViewInject(R.id.ll_mecard_introduce)
	private LinearLayout llIntroduce;//自我介绍和个人形象的跟布局
	@ViewInject(R.id.tv_mecard_content)
	private TextView tvIntroduce;//自我介绍的内容
	@ViewInject(R.id.iv_mecard_cert)
	private ImageView ivCert;
	
	@ViewInject(R.id.lv_mecard_style1)
	private ListView lvStyleBusiness;
	@ViewInject(R.id.ll_mecard_personal_style)
	private LinearLayout llStyle;
	
	@ViewInject(R.id.sv_business)
	private ScrollView svBusiness;
	
	private BitmapUtils bitmapUtils;
	/**
	 * Stays null when the intent carries no card; the share handler checks for this but the edit
	 * handler passes it on as is.
	 */
	private MeCardBean bean;
	private MeCardStyleAdapter adapterBusiness;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mecard2);
		ViewUtils.inject(this);
		bitmapUtils = MyAppManager.getMyApp().getBitmapUtils();
		// Turns off the overscroll effect and keeps the nested list from taking focus.
		svBusiness.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lvStyleBusiness.setFocusable(false);
		getDataFromCard();
	}
	
	/**
	 * 获取传入的名片数据
	 * */
	public void getDataFromCard(){
		// Both the extras and the serialized card must be present; otherwise no view is filled and
		// the layout defaults remain.
		if(getIntent().getExtras() != null && getIntent().getExtras().getSerializable("meCard") != null){
			bean = (MeCardBean) getIntent().getExtras().getSerializable("meCard");
			if(bean==null){
				return;
			}
			
			bitmapUtils.display(ivHead, bean.getPhoto());//头像
			tvFromCompany.setText(bean.getCompany());//所在公司
			tvUserName.setText(bean.getName());//用户姓名
			tvUserPosition.setText(bean.getJob());//用户职位
			tvDepartment.setText(bean.getDepartment());//所属部门
			tvPhone.setText(bean.getPhone());//电话
			tvCompanyAddress.setText(bean.getAddress());//公司地址
			tvCompany.setText(bean.getCities());//所在城市
			tvCertBook.setText(bean.getCertificate());//证书编号
			tvWorkTime.setText(bean.getJobyeartext());//业务经验
			
			// Only a certstate of 1 shows the certification image; any other value hides it.
			if(bean.getCertstate()==1){
				ivCert.setVisibility(View.VISIBLE);
			}else{
				ivCert.setVisibility(View.GONE);
			}//认证的显示
			// The mark must be non-null here, since equals is called on it; only the empty string
			// hides the introduction block.
			if(!bean.getMark().equals("")){
				llIntroduce.setVisibility(View.VISIBLE);
			}else{
				llIntroduce.setVisibility(View.GONE);
			}
			tvIntroduce.setText(bean.getMark());//业务优势
			// The style list is shown whenever the image list is non-null, even if it is empty.
			if(bean.getUserImgs()!=null){
				adapterBusiness=new MeCardStyleAdapter(HomeCardBussnissActivity.this, bean.getUserImgs());
				lvStyleBusiness.setAdapter(adapterBusiness);
				llStyle.setVisibility(View.VISIBLE);
			}else{
				llStyle.setVisibility(View.GONE);
			}//个人形象图片
		}
	}
	/**
	 * Bound by ViewUtils.inject to five views; the two phone buttons only show a toast.
	 */
	@OnClick({R.id.rl_mecard_back,R.id.rl_mecard_update2,R.id.ll_mecard_business_share,R.id.iv_mecard_phone,R.id.iv_mecard_call})
	public void click(View view){
		
		
		switch (view.getId()) {
		case R.id.rl_mecard_back:
			finish();
			break;
		case R.id.iv_mecard_phone:
			showToast("分享后才可使用哦");
			break;
		case R.id.iv_mecard_call:
			showToast("分享后才可使用哦");
			break;
		// Passes the card with tag "3" and finishes. Any exception on the way is printed and the
		// screen stays open.
		case R.id.rl_mecard_update2:
			try {
				Bundle bundle=new Bundle();
				bundle.putSerializable("meCard", bean);
				bundle.putString("tag", "3");
				skipActivityTo(HomeCardChangeActivity.class, bundle);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_mecard_business_share:
			if(bean==null){
				break;
			}
			// For example, shareUrl "u" becomes "u1"; the image passed is the card photo.
			showShare(bean.getName()+"的个人名片", "我是保险家"+bean.getName()+",我将为您带来最专业有效的保险知识，定制最适合您的保险计划！", bean.getShareUrl()+"1", bean.getPhoto());
			Log.e("tag", bean.getShareUrl()+"1");
			break;
		default:
			break;
		}
	}
}
