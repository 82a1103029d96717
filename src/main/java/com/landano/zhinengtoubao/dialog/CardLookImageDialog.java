/*
 * Shows one image, loaded from a URL string through Fresco's SimpleDraweeView, in a dialog that
 * fills the screen over a transparent window; tapping the image closes it. Only the constructor
 * that takes a url sets the image source that onCreate uses.
 */
package com.landano.zhinengtoubao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;

/**
 *  查看名片时点击图片-大图显示-dialog
 */

public class CardLookImageDialog extends Dialog {

    private Window window = null;
    private Context context;

    private SimpleDraweeView ivStyle;
    private String url;


    public CardLookImageDialog(Context context) {
        super(context);
    }

    public CardLookImageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CardLookImageDialog(Context context , String url) {
        super(context,R.style.qrcodeDialog);
        this.context = context;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_mecard_style);
        windowDeploy();

        ivStyle = (SimpleDraweeView) findViewById(R.id.iv_banner_bottom);
        // Replaces the view's layout params with full-size RelativeLayout ones, so the image
        // view's parent in this layout must be a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        ivStyle.setLayoutParams(params);
        ivStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The url string is parsed as it is, and Fresco loads the image from the resulting Uri.
        ivStyle.setImageURI(Uri.parse(url));

    }

    /**
     * 设置dlalog的位置
     */

    public void windowDeploy() {

        // The transparent background and zero decor padding remove the default dialog frame.
        // MATCH_PARENT width and height then stretch the window over the whole screen, and the
        // window is centered.
        window = getWindow(); // 得到对话框
        window.setBackgroundDrawableResource(R.color.transparent); // 设置对话框背景为透明
        WindowManager.LayoutParams wl = window.getAttributes();

        wl.gravity = Gravity.CENTER;
        // 去掉Dialog上下左右的空隙(全屏)
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

    }
}
