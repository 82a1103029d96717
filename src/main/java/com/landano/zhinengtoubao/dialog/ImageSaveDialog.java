/*
 * A bottom sheet offering save or cancel for an image. showDialog sets the layout, places the
 * window, wires the buttons and shows it, in that order. Save only forwards to the optional
 * listener and leaves the sheet open. Cancel, or a touch outside, dismisses it.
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

public class ImageSaveDialog extends Dialog {

    private OnSaveListener mListener;

    public ImageSaveDialog(Context context) {
        super(context);
    }

    public ImageSaveDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ImageSaveDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * x and y are window offsets passed through to windowDeploy; 0, 0 sits flush against the
     * bottom edge. init() has to come after setContentView so the buttons exist.
     */
    public void showDialog(int x, int y) {
        setContentView(R.layout.dialog_image_save);
        windowDeploy(x, y);
        setCanceledOnTouchOutside(true);
        init();
        show();
    }

    private void init() {
        TextView tvSave = (TextView) findViewById(R.id.tv_save);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save does not dismiss, so a listener that wants the sheet gone must call dismiss
                // itself.
                if (mListener != null) {
                    mListener.onSave();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss ();
            }
        });
    }


    /**
     * Makes the window full-width and as tall as its content, anchored at the bottom. Zeroing the
     * decor padding removes the default dialog inset, so the sheet touches the screen edges.
     */
    public void windowDeploy(int x, int y) {
        Window window = getWindow(); // 得到对话框
        window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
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

    public void setOnSaveListener(OnSaveListener listener) {
        mListener = listener;
    }

    public interface OnSaveListener {
        void onSave();
    }
}
