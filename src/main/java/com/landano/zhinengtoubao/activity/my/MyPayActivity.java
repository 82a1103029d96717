/*
 * Menu screen with a back button and two rows. The video row opens MyPayVideoActivity and the
 * other row opens MyDaShangActivity, both through skipActivityTo with no extras, while back
 * finishes this screen.
 */
package com.landano.zhinengtoubao.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;

/**
 * 我的 支付 主页面
 * 包括 视频 和 打赏 入口
 *
 */
public class MyPayActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView ivBack;
	private RelativeLayout rlVideo;
	private RelativeLayout rlDaShang;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pay);
		init();
	}
	
	private void init()
	{
		ivBack = (ImageView)findViewById(R.id.iv_back);
		rlDaShang = (RelativeLayout)findViewById(R.id.rl_my_dashang);
		rlVideo = (RelativeLayout)findViewById(R.id.rl_my_pay_video);
		
		ivBack.setOnClickListener(this);
		rlDaShang.setOnClickListener(this);
		rlVideo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches on the clicked view's id; each of the three views registered in init has its
		// own case, and other ids are ignored.
		switch(v.getId())
		{
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_my_pay_video:
			skipActivityTo(MyPayVideoActivity.class, null);
			break;
		case R.id.rl_my_dashang:
			skipActivityTo(MyDaShangActivity.class, null);
			break;
		default:
			break;
		}
	}

}
