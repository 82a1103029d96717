/*
 * Shows a bottom-anchored payment sheet offering two payment choices and a cancel action.
 * showDialog must run before anything else: it sets the content view, configures the window
 * through windowDeploy, binds the click handlers in init and then shows the dialog. The two
 * payment rows only forward to the registered OnPayListener and leave the dialog open, while the
 * cancel text dismisses it.
 */
package com.landano.zhinengtoubao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;

/**
 * 支付弹窗
 */
public class PayDialog extends Dialog{
    private Window window = null;
    private LinearLayout wechatPay,aliPay;
    private TextView tvCancel;
    private OnPayListener mListener;

    public PayDialog(Context context) {
        super(context);
    }

    public PayDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Inflates and rebinds on every call, so repeated calls replace the views from the previous
     * show. x and y are passed straight to windowDeploy as window offsets.
     */
    public void showDialog(int x,int y){
        setContentView(R.layout.dialog_pay);
        windowDeploy(x,y);
        setCanceledOnTouchOutside(true);
        init();
        show();
    }

    /**
     * Must follow setContentView, because the lookups find views in the inflated layout. Clicks
     * are ignored while no listener is set.
     */
    private void init(){
        wechatPay = (LinearLayout) findViewById(R.id.ll_pay_wechat);
        aliPay = (LinearLayout) findViewById(R.id.ll_pay_alipay);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        wechatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.wechatPay();
                }
            }
        });
        aliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.aliPay();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Pins the window to the bottom of the screen at full width and content height. The background
     * is transparent and the decor has no padding, so the layout's own edges are what shows. With
     * bottom gravity, the y value shifts the window up from the bottom edge.
     */
    public void windowDeploy(int x, int y) {
        window = getWindow(); // 得到对话框窗口
        window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
        window.setBackgroundDrawableResource(R.color.transparent); // 设置对话框背景为透明
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = x; // 设置窗口位置的x坐标
        wl.y = y; // 设置窗口位置的y坐标
        wl.gravity = Gravity.BOTTOM;
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置顶级布局（对话框的根元素）的内边距为0，也就是说，对话框本身无内边距
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;// 窗口高度随内容而定
        window.setAttributes(wl);
    }
    public void setOnPayListener(OnPayListener listener){
        this.mListener = listener;
    }
    public interface OnPayListener{
        void wechatPay();
        void aliPay();
    }
}
