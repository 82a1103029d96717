/*
 * Shows the login password change screen by inflating its layout, with no views, listeners or
 * requests set up here.
 */
package com.landano.zhinengtoubao.activity.my;

import android.os.Bundle;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;

//个人信息中的登录密码修改
public class MyInformationPwdActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_information_pwd);
		
		
	}
	
}
