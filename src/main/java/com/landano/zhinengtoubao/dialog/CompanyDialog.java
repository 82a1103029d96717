/*
 * The static show() builds, configures and displays a centered dialog with the pop_company_more
 * layout and a light dim, then returns it so the caller can dismiss it later. The plain
 * constructors give a dialog with no content set.
 */
package com.landano.zhinengtoubao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.landano.zhinengtoubao.R;

public class CompanyDialog extends Dialog {

    public CompanyDialog(Context context) {
        super(context);
    }

    public CompanyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static CompanyDialog show(Context context, boolean cancelable, OnCancelListener cancelListener) {
        CompanyDialog dialog = new CompanyDialog(context, R.style.Theme_audioDialog);
        dialog.setTitle("");
        dialog.setContentView(R.layout.pop_company_more);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Both the gravity and the 0.2 dim are written to the same attributes object, and
        // setAttributes pushes them to the window.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }

}
