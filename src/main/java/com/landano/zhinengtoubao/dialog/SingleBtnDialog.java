/*
 * Shows a non-cancelable message dialog with a single button that notifies an OnCloseListener and
 * then closes the dialog.
 */
package com.landano.zhinengtoubao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.landano.zhinengtoubao.R;

public class SingleBtnDialog extends Dialog{
	private OnCloseListener mListener;
	public SingleBtnDialog(Context context) {
		super(context);
	}

	/**
	 * Only this constructor inflates the layout and binds the button. The themeResId argument is
	 * ignored in favour of R.style.dialog, and setCancelable(false) leaves the button as the only
	 * way to close.
	 */
	public SingleBtnDialog(Context context, int themeResId) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_single_btn);
		setCancelable(false);
		init();
	}

	protected SingleBtnDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private void init(){
		Button cancel = (Button) findViewById(R.id.btn_dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, and the dialog closes even when no listener is
				// set.
				if(mListener!=null){
					mListener.onClose();
				}
				dismiss();
			}
		});
	}
	public void setOnCloseListener(OnCloseListener listener){
		this.mListener = listener;
	}
	public interface OnCloseListener{
		void onClose();
	}
}
