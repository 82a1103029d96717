/*
 * Shows a life-style card received in the intent extras under "meCard" as a MeCardBean. Its layout
 * and view ids differ from the business card, and it shows the company with its cities in
 * parentheses. onCreate binds the views, sets up scrolling and then fills them from the card. The
 * badge, the introduction block and the image list are shown or hidden from the card. Edit hands
 * the card to HomeCardChangeActivity with tag "1" and finishes. Share uses the name for title and
 * text and the share URL plus "1".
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

public class HomeCardLifeActivity extends BaseActivity {
	/**
	 * Set in onCreate to one sixth of the screen height in pixels.
	 */
	private int height;
	@ViewInject(R.id.iv_mecard_head)
	private ImageView ivHead;
	@ViewInject(R.id.tv_mecard_name)
	private TextView tvUserName;
	@ViewInject(R.id.tv_mecard_deparment_value)
	private TextView tvDepartment;
	@ViewInject(R.id.tv_mecard_myphone_value)
	private TextView tvPhone;	
	@ViewInject(R.id.ll_mecard_introduce)
	private LinearLayout llIntroduce;//自我介绍和个人形象的跟布局
	@ViewInject(R.id.tv_mecard_content)
	private TextView tvIntroduce;//自我介绍的内容
	@ViewInject(R.id.iv_mecard_cert)
	private ImageView ivCert;
	
	@ViewInject(R.id.lv_mecard_style3)
	private ListView  lvStyleLife;
	@ViewInject(R.id.ll_mecard_personal_style)
	private LinearLayout llStyle;
	
	@ViewInject(R.id.sv_life)
	private ScrollView sv;
	//生活
	@ViewInject(R.id.tv_mecard_position)
	private TextView tvUserPosition;
	@ViewInject(R.id.tv_mecard_certbook_value)
	private TextView tvCertBook;
	@ViewInject(R.id.tv_mecard_life_fromcity)
	private TextView tvCompanyName;
	@ViewInject(R.id.tv_mecard_company_address_value)
	private TextView tvAddress;
	@ViewInject(R.id.tv_mecard_experience_value)
	private TextView tvWorkTime;
	private MeCardStyleAdapter adapterLife;
	
	private BitmapUtils bitmapUtils;
	
	private MeCardBean bean;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mecard3);
		
		// The annotated fields stay null until this inject call, so it must run before any view is
		// touched.
		ViewUtils.inject(this);
		bitmapUtils = MyAppManager.getMyApp().getBitmapUtils();
		height = getResources().getDisplayMetrics().heightPixels;
		// Integer division: a 1920-pixel screen gives 320, and 1000 gives 166.
		height = height/6;
		lvStyleLife.setFocusable(false);
		sv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		getDataFromCard();
	}
	
	/**
	 * 获取传入的名片数据
	 * */
	public void getDataFromCard(){
		
		if(getIntent().getExtras()!= null ){
			// Logs the card as text; String.valueOf writes "null" when the extra is absent.
			Log.e("tag", String.valueOf(getIntent().getExtras().getSerializable("meCard")));
			if(getIntent().getExtras().getSerializable("meCard") != null){
				// The card is read from the bundle again here; the check above ensures it is
				// non-null.
				bean = (MeCardBean) getIntent().getExtras().getSerializable("meCard");
				
				bitmapUtils.display(ivHead, bean.getPhoto());//头像
				tvUserName.setText(bean.getName());//用户名
				tvDepartment.setText(bean.getDepartment());//用户部门
				tvPhone.setText(bean.getPhone());//电话号码
				//生活
				tvUserPosition.setText(bean.getJob());//用户职位
				// A company "A" in cities "B" is shown as "A(B)"; null parts print as "null".
				tvCompanyName.setText(bean.getCompany()+"("+bean.getCities()+")");//公司名称
				tvAddress.setText(bean.getAddress());//公司地址
				tvCertBook.setText(bean.getCertificate());//证书编号
				tvWorkTime.setText(bean.getJobyeartext());//工作时间
				
				
				
				// Only a certstate of 1 shows the certification image.
				if(bean.getCertstate()==1){
					ivCert.setVisibility(View.VISIBLE);
				}else{
					ivCert.setVisibility(View.GONE);
				}//认证的显示
				// The mark must be non-null, since equals is called on it; an empty mark hides the
				// introduction block.
				if(bean.getMark().equals("")){
					llIntroduce.setVisibility(View.GONE);
				}else{
					llIntroduce.setVisibility(View.VISIBLE);
				}
				tvIntroduce.setText(bean.getMark());//生活主张
				
				// Unlike the business card, an empty image list also hides the style section here.
				if(bean.getUserImgs()!=null&&bean.getUserImgs().size()>0){
					adapterLife=new MeCardStyleAdapter(HomeCardLifeActivity.this, bean.getUserImgs());
					lvStyleLife.setAdapter(adapterLife);
					llStyle.setVisibility(View.VISIBLE);
				}else{
					llStyle.setVisibility(View.GONE);
				}//个人形象图片
				
			}
		}
	}
	/**
	 * Bound by ViewUtils.inject to five views; the two phone buttons only show a toast.
	 */
	@OnClick({R.id.rl_mecard_business_back,R.id.rl_mecard_update_business,R.id.ll_mecard_life_share,R.id.iv_mecard_call,R.id.iv_mecard_phone})
	public void click(View view){
		
		switch (view.getId()) {
		case R.id.iv_mecard_phone:
			showToast("分享后才可使用哦");
			break;
		case R.id.iv_mecard_call:
			showToast("分享后才可使用哦");
			break;
		case R.id.rl_mecard_business_back:
			finish();
			break;
		// Passes the card, which may be null, with tag "1" and finishes. Exceptions are printed
		// and the screen stays open.
		case R.id.rl_mecard_update_business:
			try {
				Bundle bundle=new Bundle();
				bundle.putSerializable("meCard", bean);
				bundle.putString("tag", "1");
				skipActivityTo(HomeCardChangeActivity.class, bundle);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_mecard_life_share:
			// Sharing needs a loaded card; without one the click does nothing.
			if(bean==null){
				break;
			}
			// For example, shareUrl "u" becomes "u1"; the title and text embed the card holder's
			// name.
			showShare(bean.getName()+"的个人名片", "我是保险家"+bean.getName()+",我将为您带来最专业有效的保险知识，定制最适合您的保险计划！", bean.getShareUrl()+"1", bean.getPhoto());
			break;
		default:
			break;
		}
	}
}
