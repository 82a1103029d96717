/*
 * Shows a user's photo, name and phone, plus a QR code built from the user's share URL, and closes
 * on a tap of the cancel image. The UserBean constructor supplies the data that init reads. The
 * app-wide BitmapUtils is fetched in onCreate before init uses it to load the photo.
 */
package com.landano.zhinengtoubao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.QRCodeUtils;
import com.lidroid.xutils.BitmapUtils;

public class QRcodeDialog extends Dialog implements View.OnClickListener{
	private Context mContext;
	private UserBean mUserBean;
	private BitmapUtils bitmapUtils;
	private ImageView ivIcon,ivCancel,ivQrcode;
	private TextView tvName,tvPhone;

	public QRcodeDialog(Context context) {
		super(context);
	}

	public QRcodeDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	/**
	 * Stores the user whose details init renders and applies the R.style.qrcodeDialog theme.
	 */
	public QRcodeDialog(Context context, UserBean userBean) {
		super(context, R.style.qrcodeDialog);
		this.mContext = context;
		this.mUserBean = userBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_qrcode);
		bitmapUtils =MyAppManager.getMyApp().getBitmapUtils();
		init();
	}

	private void init() {
		ivIcon = (ImageView) findViewById(R.id.iv_my_icon);
		ivCancel = (ImageView) findViewById(R.id.iv_my_cancel);
		ivQrcode = (ImageView) findViewById(R.id.iv_my_qrcode);
		tvName = (TextView) findViewById(R.id.tv_my_name);
		tvPhone = (TextView) findViewById(R.id.tv_my_phone);

		bitmapUtils.display(ivIcon,mUserBean.getPhoto());
		tvName.setText(mUserBean.getName());
		tvPhone.setText(mUserBean.getPhone());

		ivCancel.setOnClickListener(this);

		//加载二维码
		try {
			// An empty share URL skips QR generation and leaves the image view blank. The value
			// 350 is passed to QRCodeUtils.createQRCode as the code's size.
			String contentString = mUserBean.getShareUrl();
			if (!contentString.equals("")) {
				Bitmap qrCodeBitmap = QRCodeUtils.createQRCode(contentString,350);
				ivQrcode.setImageBitmap(qrCodeBitmap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only ivCancel is registered with this listener, so any click that reaches here closes
		// the dialog.
		dismiss();
	}
}
