/*
 * Launch screen. onCreate starts the startup-ad request and then picks a flow. On the first run,
 * or when the stored version is lower than the app version, a 2-second splash leads to a pager of
 * guide pages, and selecting the last page opens HomeActivity. Otherwise a 2-second splash is
 * followed by the ad view for another 2 seconds, or straight by HomeActivity if no ad is ready.
 * The ad request's callback fills adBean and adView, so the ad appears only if the response has
 * arrived before the splash delay ends.
 */
package com.landano.zhinengtoubao.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.adapter.GuiPageAdapter;
import com.landano.zhinengtoubao.bean.ADBean;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 除了安装调用应用时，再次显示时间2秒
 */
public class GuideActivity extends BaseActivity {

	GuiPageAdapter mAdapter;
	ViewPager mPager;
	long time = 0;
	/**
	 * Set only by the ad request when the server reports status "0"; otherwise null, and
	 * showNormal goes straight home.
	 */
	private ADBean adBean;
	private View adView;
	BitmapUtils bitmapUtils;
	
	/**
	 * Set when the user taps in the ad view, so the pending 2-second timer does not open
	 * HomeActivity a second time.
	 */
	private boolean isClick = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		time = System.currentTimeMillis();
		// The request is sent before the splash is chosen, so it runs while the splash is on
		// screen. createADView, run from its callback, uses bitmapUtils.
		getADInfo();
		bitmapUtils = MyAppManager.getMyApp().getBitmapUtils();
		setContentViewByConfig();
	}

	/**
	 * App第一次打开时
	 */
	public void showFirstOpen() {
		// The splash stays for 2000 ms before the guide pager replaces it.
		setContentView(R.layout.normal_open);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setContentView(R.layout.guide_vp_activity);
				mAdapter = new GuiPageAdapter(getSupportFragmentManager());
				mPager = (ViewPager) findViewById(R.id.pager);
				mPager.setAdapter(mAdapter);
				mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						
					}

					@Override
					public void onPageSelected(int position) {
						// Reaching the last page opens the home screen at once; with four pages,
						// selecting index 3 leaves.
						if(position == mAdapter.getCount()-1){
							Intent mIntent = new Intent(GuideActivity.this,HomeActivity.class);
							startActivity(mIntent);
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							GuideActivity.this.finish();
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						
					}
				});  
			}
		}, 2000);
	}

	/**
	 * APP普通打开
	 */
	public void showNormal() {
		setContentView(R.layout.normal_open);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				//adBean:启动页是否有广告
				if(adView != null && adBean != null && adBean.getStatus()==1){
					setContentView(adView);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// If the user tapped, the tap handler has already started the next
							// screen, so the timer only finishes with a fade.
							if(!isClick){
								Intent mIntent = new Intent(GuideActivity.this,HomeActivity.class);
								startActivity(mIntent);
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
								GuideActivity.this.finish();
							}else{
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
								GuideActivity.this.finish();
							}
						}
					}, 2000);
					
				}else {
					Intent mIntent = new Intent(GuideActivity.this,HomeActivity.class);
					startActivity(mIntent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					GuideActivity.this.finish();
				}
			}
		}, 2000);
	}
	
	/**
	 * 根据配置界面选择显示的界面
	 */
	public void setContentViewByConfig(){
		//判断是否第一次打开app
		String first = Utils.getSharePreference(this, "is_first", "0");
		// The default "0" means the flag was never written, so this is the first run. Both the
		// flag and the current version are then stored.
		if("0".equals(first)){
			showFirstOpen();
			Utils.writeSharePreference(this, "is_first", "1");
			Utils.writeSharePreference(this, "version", Utils.getAppVersion(this)+"");
		}else{
			//app版本升级
			int version = Utils.getAppVersion(this);
			// A stored "0" is the default. With a stored "3" and an app version of 4, 3 < 4, so
			// the guide shows again and "4" is stored.
			String old_version = Utils.getSharePreference(this, "version", "0");
			//app升级
			if(Integer.valueOf(old_version) < version){
				showFirstOpen();
				Utils.writeSharePreference(this, "version", Utils.getAppVersion(this)+"");
			}else{//非升级正常显示
				showNormal();
			}
		}
	}
	
	/**
	 * 获取启动页广告
	 */
	private void getADInfo() {
		// GET request for the startup ad. Only a JSON body whose "status" is "0" is used: its
		// "result" object becomes adBean and the ad view is built. Parse errors are printed and
		// failures are ignored, leaving adBean null.
		HttpUtils http = MyAppManager.getMyApp().getHttpUtils();
		http.send(HttpRequest.HttpMethod.GET, HttpUrlUtils.HomeUrl.GUIDE_AD, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if(result != null){
					try {
						JSONObject json = new JSONObject(result);
						String status = json.getString("status");
						if("0".equals(status)){
							String data = json.getString("result");
							Gson gson = new Gson();
							ADBean bean = gson.fromJson(data, new TypeToken<ADBean>(){}.getType());
							if(bean != null){
								adBean = bean;
								createADView();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {

			}
		});
	}
	
	/**
	 * Inflates the ad layout and loads the image through bitmapUtils. The skip icon opens home.
	 * The image is clickable only when action is 1, and then it opens GuideADActivity with the
	 * bean under the "adBean" key that activity reads.
	 */
	private void createADView(){
		adView = LayoutInflater.from(this).inflate(R.layout.activity_guide_ad, null);
		ImageView iv = (ImageView) adView.findViewById(R.id.iv_guide);
		ImageView ivJump = (ImageView) adView.findViewById(R.id.iv_jump);
		bitmapUtils.display(iv, adBean.getImgUrl());
		ivJump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marked before leaving so the running showNormal timer takes its finish-only
				// branch.
				isClick = true;
				Intent mIntent = new Intent(GuideActivity.this,HomeActivity.class);
				startActivity(mIntent);
				GuideActivity.this.finish();
			}
		});
		if(adBean.getAction() == 1){//跳转h5
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isClick = true;
					
					Intent mIntent = new Intent(GuideActivity.this,GuideADActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("adBean", adBean);
					mIntent.putExtras(bundle);
					startActivity(mIntent);
					GuideActivity.this.finish();
				}
			});
		}
	}
}
