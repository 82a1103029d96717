package com.landano.zhinengtoubao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;

/**
 * Spinner with a message, made and shown in one call like android.app.ProgressDialog.show.
 */
public class ProgressDialog extends Dialog {

	private ProgressDialog(Context context, CharSequence message) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
		TextView tvMessage = (TextView) findViewById(R.id.tv_loading_message);
		tvMessage.setText(message);
	}

	/**
	 * Builds the dialog with message, shows it and returns it. The spinner is always
	 * indeterminate; cancelListener may be null.
	 */
	public static ProgressDialog show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, OnCancelListener cancelListener) {
		ProgressDialog dialog = new ProgressDialog(context, message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
