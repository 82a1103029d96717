/*
 * Shows a small dialog that reports a task reward. showDialog inflates the layout, fills the
 * reward count and name from a MyTaskBean and then shows it. Tapping outside or tapping the cancel
 * text dismisses it.
 */
package com.landano.zhinengtoubao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.my.MyTaskBean;

public class TaskRewardDialog extends Dialog {

    private Window window = null;//得到对话框

    public TaskRewardDialog(Context context) {
        super(context);
    }

    public TaskRewardDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TaskRewardDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The bean must be non-null, because init reads it straight away. setContentView comes first
     * so that init's findViewById calls can find the views.
     */
    public void showDialog(MyTaskBean bean) {
        setContentView(R.layout.dialog_task_reward);
        setCanceledOnTouchOutside(true);
        init(bean);
        show();
    }

    private void init(MyTaskBean bean) {
        TextView tvRewardCount = (TextView) findViewById(R.id.tv_reward_count);
        TextView tvRewardName = (TextView) findViewById(R.id.tv_reward_name);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        // The concatenation turns the count into a String, so setText takes it as text to display.
        tvRewardCount.setText(bean.getRewardCount() + "");
        tvRewardName.setText(bean.getRewardName());
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
