/*
 * Shows the consumer screen from its layout, with no data loading or listeners.
 */
package com.landano.zhinengtoubao.activity.my;

import android.os.Bundle;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;

public class MyConsumerActivity extends BaseActivity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumer);
	}

}
