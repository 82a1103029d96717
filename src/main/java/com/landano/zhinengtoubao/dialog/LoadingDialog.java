package com.landano.zhinengtoubao.dialog;

import android.app.Dialog;
import android.content.Context;

import com.landano.zhinengtoubao.R;

/**
 * Small spinning "加载中..." box shown while a request runs. Back closes it; a touch outside
 * does not.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
	}
}
