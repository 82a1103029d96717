/*
 * Shows how many vouchers the user has, using the already formatted String passed in the "total"
 * extra. The invite button opens MyInviteActivity and back finishes the screen.
 */
package com.landano.zhinengtoubao.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.dialog.LoadingDialog;

/**
 * 代金券页面
 *
 */
public class MyPayVoucherActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView ivBack;
	private LoadingDialog dialog;
	private Button btnInvite;
	
	private TextView tvCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pay_voucher);
		
		init();
	}
	
	private void init()
	{
		ivBack = (ImageView)findViewById(R.id.iv_back);
		tvCount = (TextView)findViewById(R.id.tv_voucher_count);
		btnInvite = (Button)findViewById(R.id.btn_voucher_invite);
		
		ivBack.setOnClickListener(this);
		btnInvite.setOnClickListener(this);
		// Three cases: extras with "total" show that text, no extras show the "0张可用" fallback, and
		// extras without "total" leave the text the layout defines.
		if(getIntent().getExtras()!=null){
			if(getIntent().getExtras().containsKey("total")){
				// getString expects a String value; a number stored under "total" gives null here.
				tvCount.setText(getIntent().getExtras().getString("total"));
			}
		}else{
			tvCount.setText("0张可用");
		}
		
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_voucher_invite:
			skipActivityTo(MyInviteActivity.class, null);
			break;
		default:
			break;
		}
	}

}
