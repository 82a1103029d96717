/*
 * A two-button confirm dialog with settable title and content text. Each button first tells the
 * optional listener, then dismisses. Only the (context, themeResId) constructor inflates the
 * layout and finds the views. It ignores its theme argument, uses R.style.dialog instead, and
 * makes the dialog non-cancelable, so back presses don't close it and only the buttons do.
 */
package com.landano.zhinengtoubao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;

public class CircleFriendDialog extends Dialog implements View.OnClickListener{

    private TextView tvTitle;
    private TextView tvContent;
    private Button btnCancel;
    private Button btnConfirm;

    private OnDialogBtnClickListener mListener;
    public CircleFriendDialog(Context context) {
        super(context);
    }

    /**
     * themeResId is not used; the layout must be set before init() so that findViewById can locate
     * the buttons and texts.
     */
    public CircleFriendDialog(Context context, int themeResId) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_circle_friend);
        setCancelable(false);
        init();
    }

    protected CircleFriendDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
        btnConfirm = (Button) findViewById(R.id.btn_dialog_confirm);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    public void setOnDialogBtnClickListener(OnDialogBtnClickListener listener) {
        mListener = listener;
    }

    /**
     * Takes a String, so it overloads Dialog.setTitle(CharSequence) for String calls. It returns
     * this for chaining and does nothing when the views were never found, as with the other
     * constructors.
     */
    public CircleFriendDialog setTitle(String title) {
        if (this.tvTitle != null) {
            tvTitle.setText(title);
        }
        return this;
    }

    public CircleFriendDialog setContent(String content) {
        if (this.tvContent != null) {
            tvContent.setText(content);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss(), so it can still read the dialog's state; a null
        // listener just closes the dialog.
        switch (v.getId()) {
            case R.id.btn_dialog_cancel:
                if (mListener != null) mListener.onCancel();
                dismiss();
                break;
            case R.id.btn_dialog_confirm:
                if (mListener != null) mListener.onConfirm();
                dismiss();
                break;
        }
    }

    public static interface OnDialogBtnClickListener {
        void onCancel();
        void onConfirm();
    }


}
