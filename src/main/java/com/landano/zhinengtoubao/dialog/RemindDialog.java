/*
 * Presents a non-cancelable confirm/cancel prompt whose title and button labels can be changed.
 * Button presses are reported to an OnDialogBtnClickListener before the dialog dismisses itself.
 * Only the two-argument constructor inflates the layout and binds the views, so the setters and
 * the click handling depend on that constructor.
 */
package com.landano.zhinengtoubao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;

public class RemindDialog extends Dialog implements View.OnClickListener{
	private OnDialogBtnClickListener mListener;
	private TextView tvTitle;
	private Button btnConfirm,btnCancel;
	public RemindDialog(Context context) {
		super(context);
	}

	/**
	 * The themeResId argument is not used: R.style.dialog is always applied. setCancelable(false)
	 * stops back presses from closing the dialog, leaving the two buttons as the way out.
	 */
	public RemindDialog(Context context, int themeResId) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_cancel_focus);
		setCancelable(false);
		init();
	}

	protected RemindDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private void init() {
		btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
		btnConfirm = (Button) findViewById(R.id.btn_dialog_confirm);
		tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}
	/**
	 * 设置title
	 * @param title 标题文本
     */
	public void setTitle(String title){
		// tvTitle stays null unless the themed constructor set the layout, so this check skips the
		// update instead of throwing.
		if(tvTitle!=null) {
			tvTitle.setText(title);
		}
	}
	/**设置左边按钮（cancel）的title*/
	public void setLeftTitle(String title){
		btnCancel.setText(title);
	}
	/**设置右边按钮（confirm）的title**/
	public void setRightTitle(String title){
		btnConfirm.setText(title);
	}
	public void setOnDialogBtnClickListener(OnDialogBtnClickListener listener){
		this.mListener = listener;
	}
	@Override
	public void onClick(View view) {
		// Either button tells the listener first and then dismisses the dialog, whether or not a
		// listener is set.
		switch (view.getId()){
			case R.id.btn_dialog_cancel:
				if(mListener!=null){
					mListener.onCancel();
				}
				dismiss();
				break;
			case R.id.btn_dialog_confirm:
				if(mListener!=null){
					mListener.onConfirm();
				}
				dismiss();
				break;
		}
	}
	public interface OnDialogBtnClickListener{
		void onConfirm();
		void onCancel();
	}
}
