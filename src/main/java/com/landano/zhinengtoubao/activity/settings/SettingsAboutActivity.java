package com.landano.zhinengtoubao.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.util.Utils;

/**
 * 设置 --> 关于智能投保
 * @ClassName: SettingsAboutActivity 
 */
public class SettingsAboutActivity extends BaseActivity {

	/**
	 * Both texts are constants that init puts straight onto their views, unchanged.
	 */
	private static final String copyright="Copyright 2014-2015 All Rights Reserved";
	private static final String registeredNO="沪公网安备 31010402000212 号";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_about);
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		TextView tvVersions = (TextView) findViewById(R.id.tv_versions);
		TextView tvCopyright = (TextView) findViewById(R.id.tv_copyright);
		TextView tvRegisteredNO = (TextView) findViewById(R.id.tv_registered_no);
		
		// The version is read at runtime through Utils.getAppVersionName, not stored in this
		// class.
		tvVersions.setText("版本V" +Utils.getAppVersionName(this));
		tvCopyright.setText(copyright);
		tvRegisteredNO.setText(registeredNO);
		
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
