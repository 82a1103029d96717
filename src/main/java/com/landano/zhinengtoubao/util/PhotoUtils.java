package com.landano.zhinengtoubao.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Lets the user take a photo or pick one from the gallery, crops it and hands back the cropped
 * file. Request codes:
 * <ul>
 * <li>1: the camera (needs the camera and storage permissions; the photo goes to
 * temp_photo01.jpg on the storage card, as BaseActivity's permission result also does)</li>
 * <li>2: the gallery</li>
 * <li>3: crop of a photo from the camera, 4: crop of a picture from the gallery; their results
 * are the picture the caller wants.</li>
 * </ul>
 * The caller starts the intent it is given in onSelectMethod with the given code and passes every
 * result to onResult.
 */
public class PhotoUtils {

	private static final int CODE_CAMERA = 1;
	private static final int CODE_GALLERY = 2;
	private static final int CODE_CROP_CAMERA = 3;
	private static final int CODE_CROP_GALLERY = 4;

	/** Photo file the camera writes to. */
	private static final String CAMERA_FILE = "temp_photo01.jpg";

	private final Activity mActivity;
	private OnSelectMethodListener mListener;

	private int aspectX = 1;
	private int aspectY = 1;
	private int outputX = 300;
	private int outputY = 300;

	/** File the running crop writes to. */
	private File cropFile;

	/**
	 * Told which way the user chose, with the intent to start for it and its request code.
	 */
	public interface OnSelectMethodListener {
		void onSelectMethod(Intent intent, int code);
	}

	public PhotoUtils(Activity activity) {
		mActivity = activity;
	}

	public void setOnSelectMethodListener(OnSelectMethodListener listener) {
		mListener = listener;
	}

	/**
	 * Asks camera or gallery; the picture is cropped square to 300 x 300.
	 */
	public void selectImage() {
		selectImage(1, 1, 300, 300);
	}

	/**
	 * Asks camera or gallery; the picture is cropped to the ratio aspectX:aspectY and scaled to
	 * outputX x outputY pixels.
	 */
	public void selectImage(int aspectX, int aspectY, int outputX, int outputY) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.outputX = outputX;
		this.outputY = outputY;
		showSelectDialog();
	}

	private void showSelectDialog() {
		final String[] items = {"拍照", "从相册选择"};
		new AlertDialog.Builder(mActivity)
				.setTitle("选择图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener == null) {
							return;
						}
						if (which == 0) {
							mListener.onSelectMethod(cameraIntent(), CODE_CAMERA);
						} else {
							mListener.onSelectMethod(galleryIntent(), CODE_GALLERY);
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	private Intent cameraIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (UploadUtils.hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile()));
		}
		return intent;
	}

	private Intent galleryIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	private static File cameraFile() {
		return new File(Environment.getExternalStorageDirectory(), CAMERA_FILE);
	}

	/**
	 * Handles a result of one of the codes above. For 1 and 2 it starts the crop and returns the
	 * picture being cropped; for 3 and 4 it returns the file Uri of the cropped picture. Returns
	 * null when the user cancelled, for other codes, or when no picture came back.
	 */
	public Uri onResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		switch (requestCode) {
			case CODE_CAMERA: {
				File photo = cameraFile();
				if (!photo.exists()) {
					return null;
				}
				Uri source = Uri.fromFile(photo);
				startCrop(source, CODE_CROP_CAMERA);
				return source;
			}
			case CODE_GALLERY: {
				Uri source = data != null ? data.getData() : null;
				if (source != null) {
					startCrop(source, CODE_CROP_GALLERY);
				}
				return source;
			}
			case CODE_CROP_CAMERA:
			case CODE_CROP_GALLERY:
				return cropResult(data);
			default:
				return null;
		}
	}

	private void startCrop(Uri source, int code) {
		cropFile = newCropFile();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		try {
			mActivity.startActivityForResult(intent, code);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, "没有可以裁剪图片的应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each crop gets its own file, so pictures picked one after the other stay apart.
	 */
	private File newCropFile() {
		File dir = UploadUtils.hasSdcard()
				? new File(Environment.getExternalStorageDirectory(), "baoxianjia" + File.separator + "crop")
				: new File(mActivity.getCacheDir(), "crop");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * The cropped file; crop apps that hand back a file Uri or only a bitmap are covered too.
	 */
	private Uri cropResult(Intent data) {
		if (cropFile != null && cropFile.length() > 0) {
			return Uri.fromFile(cropFile);
		}
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null && "file".equals(uri.getScheme())) {
				return uri;
			}
			Object bitmap = data.getParcelableExtra("data");
			if (bitmap instanceof Bitmap) {
				File file = cropFile != null ? cropFile : newCropFile();
				try {
					OutputStream os = new FileOutputStream(file);
					try {
						((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 90, os);
					} finally {
						os.close();
					}
					return Uri.fromFile(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
