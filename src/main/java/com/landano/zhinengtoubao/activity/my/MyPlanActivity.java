/*
 * Menu screen with two entries and a back button that finishes. One entry opens
 * MyPlanCreatedActivity through skipActivityTo; the other starts RecorderActivity2 with an
 * explicit Intent that carries a "from" extra.
 */
package com.landano.zhinengtoubao.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.activity.RecorderActivity2;
import com.landano.zhinengtoubao.dialog.AudioRehearDialog;

/**
 * 我的 方案 主页面
 * 包括 已创建方案 和 语音方案 入口
 *
 */
public class MyPlanActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView ivBack;
	private RelativeLayout rlCreated;
	private RelativeLayout rlAudio;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_plan);
		init();
	}
	
	private void init()
	{
		ivBack = (ImageView)findViewById(R.id.iv_back);
		rlCreated = (RelativeLayout)findViewById(R.id.rl_my_plan_created);
		rlAudio = (RelativeLayout)findViewById(R.id.rl_my_plan_audio);
		
		ivBack.setOnClickListener(this);
		rlCreated.setOnClickListener(this);
		rlAudio.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_my_plan_created:
			// A null bundle means no extras are passed.
			skipActivityTo(MyPlanCreatedActivity.class, null);
			break;
		case R.id.rl_my_plan_audio:
			// Builds the Intent directly and tags the launch with extra "from" set to
			// AudioRehearDialog.FROM_ME; this screen is not finished, so it stays in the back
			// stack under the recorder.
			Intent intent = new Intent();
			intent.setClass(this, RecorderActivity2.class);
			intent.putExtra("from", AudioRehearDialog.FROM_ME);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	

}
