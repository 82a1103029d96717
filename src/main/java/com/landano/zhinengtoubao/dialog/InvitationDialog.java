/*
 * A bottom sheet with update, share and cancel actions. showDialog sets the layout, places the
 * window, wires the three texts and shows it. The one-argument constructor calls it at once with
 * offsets 0, 0. Update and share forward to their listeners without closing the sheet. Cancel, or
 * a touch outside, dismisses it.
 */
package com.landano.zhinengtoubao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;

public class InvitationDialog extends Dialog implements View.OnClickListener {

    private Window window = null;

    private OnShareClickListener onShareClickListener;
    private OnUpdateClickListener onUpdateClickListener;


    private TextView tvUpdate;
    private TextView tvShare;
    private TextView tvCancel;

    public interface OnShareClickListener {
        void onShareClickListener();
    }
    public interface OnUpdateClickListener {
        void onUpdateClickListener();
    }

    /**
     * Shows immediately. Listeners set afterwards still apply, because onClick reads the fields at
     * click time.
     */
    public InvitationDialog(Context context) {
        super(context);

        showDialog(0, 0);
    }

    /**
     * Inflates and shows nothing; showDialog must be called to set content and display it.
     */
    public InvitationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected InvitationDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void showDialog(int x, int y) {
        setContentView(R.layout.dialog_invitation);
        windowDeploy(x, y);
        setCanceledOnTouchOutside(true);
        init();
        show();
    }

    private void init() {
        tvUpdate = (TextView) findViewById(R.id.tv_invitation_update);
        tvShare = (TextView) findViewById(R.id.tv_invitation_share);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);

        tvUpdate.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    public void windowDeploy(int x, int y) {
        window = getWindow(); // 得到对话框
        // Uses the anim_invitation style for enter and exit animations. The rest of the placement
        // matches a full-width, content-height sheet pinned to the bottom.
        window.setWindowAnimations(R.style.anim_invitation);
        window.setBackgroundDrawableResource(R.color.transparent); // 设置对话框背景为透明
        WindowManager.LayoutParams wl = window.getAttributes();
        // 根据x，y坐标设置窗口需要显示的位置
        wl.x = x; // x小于0左移，大于0右移
        wl.y = y; // y小于0上移，大于0下移
        wl.gravity = Gravity.BOTTOM; // 设置重力
        window.getDecorView().setPadding(0, 0, 0, 0);

        // 设置
        wl.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel :
                dismiss();
                break;
            case R.id.tv_invitation_update:
                // The listener is called without a null check, so setOnUpdateClickListener must
                // run before the user can tap update. The same holds for share below.
                onUpdateClickListener.onUpdateClickListener();
                break;
            case R.id.tv_invitation_share :
                onShareClickListener.onShareClickListener();
                break;
        }
    }

    public void setOnUpdateClickListener(OnUpdateClickListener onUpdateClickListener) {
        this.onUpdateClickListener = onUpdateClickListener;
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }
}
