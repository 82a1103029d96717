/*
 * Shows a release note with two buttons, then either closes or downloads the package. doUpdate
 * stores the URL and shows the choice view. The confirm click reports the choice and calls
 * startDownload, which swaps the buttons for a progress bar and runs download on a worker thread.
 * Progress and the result come back through mHandler to the main thread. There, success dismisses
 * the dialog and calls install, while failure shows the choice view again. isDownloading is
 * changed only on the main thread, and it keeps doUpdate from replacing the URL mid-download.
 */
package com.landano.zhinengtoubao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.kirin.PostChoiceListener;
import com.landano.zhinengtoubao.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers a newer version of the app. doUpdate shows the release note; on "立即更新" the package is
 * downloaded on a worker thread, with its progress shown, and handed to the system installer.
 * The user's choice is reported to the PostChoiceListener as {"choice":"update"} or
 * {"choice":"cancel"}.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

	/**
	 * Intent type that lets the system route the file to a package installer.
	 */
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private final String mAppName;
	private final PostChoiceListener mChoiceListener;
	/**
	 * The worker thread posts every view change here, because views may only be touched on the
	 * main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private TextView tvTitle;
	private TextView tvNote;
	private TextView tvProgress;
	private ProgressBar pbProgress;
	private Button btnCancel;
	private Button btnConfirm;

	/**
	 * Set by doUpdate. It cannot change during a download, because doUpdate returns early then.
	 */
	private String mUrl;
	private boolean isDownloading;

	public UpdateDialog(Context context, String appName, PostChoiceListener listener) {
		super(context, R.style.dialog);
		mAppName = appName;
		mChoiceListener = listener;
		setContentView(R.layout.dialog_update);
		setCanceledOnTouchOutside(false);
		tvTitle = (TextView) findViewById(R.id.tv_update_title);
		tvNote = (TextView) findViewById(R.id.tv_update_note);
		tvProgress = (TextView) findViewById(R.id.tv_update_progress);
		pbProgress = (ProgressBar) findViewById(R.id.pb_update);
		btnCancel = (Button) findViewById(R.id.btn_update_cancel);
		btnConfirm = (Button) findViewById(R.id.btn_update_confirm);
		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	/**
	 * Asks the user whether to install the version at url, showing note. Ignored while a
	 * download is running.
	 */
	public void doUpdate(String url, String note) {
		if (isDownloading) {
			return;
		}
		mUrl = url;
		// A null app name gives "发现新版本".
		tvTitle.setText("发现" + (mAppName != null ? mAppName : "") + "新版本");
		tvNote.setText(note != null && note.length() > 0 ? note : "有新版本可以更新");
		// This resets the views before showing. After a successful download the dialog was
		// dismissed with the progress views still visible.
		showChoice();
		show();
	}

	private void showChoice() {
		// Cancelable again, because startDownload turns this off.
		setCancelable(true);
		pbProgress.setVisibility(View.GONE);
		tvProgress.setVisibility(View.GONE);
		btnCancel.setVisibility(View.VISIBLE);
		btnConfirm.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_update_cancel:
				postChoice("cancel");
				dismiss();
				break;
			case R.id.btn_update_confirm:
				// "update" is reported before the download starts, even if the URL then proves
				// empty or the download fails.
				postChoice("update");
				startDownload();
				break;
		}
	}

	private void postChoice(String choice) {
		if (mChoiceListener == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("choice", choice);
			mChoiceListener.PostUpdateChoiceResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void startDownload() {
		if (mUrl == null || mUrl.length() == 0) {
			Toast.makeText(getContext(), "下载地址无效", Toast.LENGTH_SHORT).show();
			dismiss();
			return;
		}
		isDownloading = true;
		// While downloading, the back key cannot close the dialog and the buttons are hidden.
		setCancelable(false);
		btnCancel.setVisibility(View.GONE);
		btnConfirm.setVisibility(View.GONE);
		pbProgress.setVisibility(View.VISIBLE);
		tvProgress.setVisibility(View.VISIBLE);
		pbProgress.setProgress(0);
		tvProgress.setText("正在下载 0%");

		final String url = mUrl;
		// The name comes from the URL's last path segment, e.g. ".../app-2.apk" gives app-2.apk,
		// otherwise update.apk. An existing file of that name is overwritten.
		final File target = new File(downloadDir(), apkName(url));
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(url, target);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Cleared before the result is handled, so doUpdate works again
						// afterwards.
						isDownloading = false;
						if (ok) {
							dismiss();
							install(target);
						} else {
							Toast.makeText(getContext(), "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
							// The buttons return so the user can retry, which reports "update"
							// again, or cancel.
							showChoice();
						}
					}
				});
			}
		}, "update-download").start();
	}

	/**
	 * The app's external files folder, or its cache folder without a storage card.
	 */
	private File downloadDir() {
		// getExternalFilesDir returns null when external storage is not available.
		File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = getContext().getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private static String apkName(String url) {
		String path = Uri.parse(url).getLastPathSegment();
		// The check is case-insensitive, so "APP.APK" is kept as it stands.
		if (path != null && path.toLowerCase().endsWith(".apk")) {
			return path;
		}
		return "update.apk";
	}

	/**
	 * Runs on the worker thread; progress goes to the views through the main-thread handler.
	 */
	private boolean download(String url, File target) {
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Timeouts are in milliseconds: 15 s to connect and 30 s between reads.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 fails before the target file is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e("tag", "UpdateDialog-download = HTTP " + conn.getResponseCode());
				return false;
			}
			// This is -1 when the server sends no length. Progress then stays at 0% until the
			// download ends.
			final long total = conn.getContentLength();
			is = conn.getInputStream();
			os = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastPercent = -1;
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				done += len;
				if (total > 0) {
					// done is a long, so done * 100 cannot overflow. For example, 52,000 of
					// 1,000,000 bytes gives 5, and a post is made only when the value changes, so
					// there are at most 101 posts.
					final int percent = (int) (done * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								pbProgress.setProgress(percent);
								tvProgress.setText("正在下载 " + percent + "%");
							}
						});
					}
				}
			}
			os.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// A partly written package is removed, so a later install never finds a broken file.
			target.delete();
			return false;
		} finally {
			try {
				if (os != null) os.close();
				if (is != null) is.close();
			} catch (IOException ignored) {
			}
			if (conn != null) conn.disconnect();
		}
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), APK_TYPE);
		// Needed because the dialog's context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			getContext().startActivity(intent);
		} catch (RuntimeException e) {
			// No installer, or the system refuses file Uris: the package stays where it is.
			e.printStackTrace();
			// The file is kept in downloadDir, so its path is shown for a manual install.
			Toast.makeText(getContext(), "安装包已下载至" + apk.getAbsolutePath(), Toast.LENGTH_LONG).show();
		}
	}
}
