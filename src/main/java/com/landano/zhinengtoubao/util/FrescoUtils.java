package com.landano.zhinengtoubao.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves pictures that Fresco loads (from its caches or the network) to the phone's picture
 * folder, where the gallery finds them.
 */
public class FrescoUtils {

	/** Folder under the public Pictures folder that saved pictures go to. */
	private static final String SAVE_DIR = "baoxianjia";

	/**
	 * Fetches the encoded picture of url through Fresco's pipeline and writes it, unchanged, to
	 * Pictures/baoxianjia. Runs in the background; the same URL always gives the same file name,
	 * so saving it again replaces the earlier copy.
	 */
	public void saveImageFile(final String url, Context context) {
		if (url == null || url.length() == 0) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		ImageRequest request = ImageRequest.fromUri(Uri.parse(url));
		DataSource<CloseableReference<PooledByteBuffer>> dataSource =
				Fresco.getImagePipeline().fetchEncodedImage(request, appContext);
		dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
			@Override
			protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
				if (!dataSource.isFinished()) {
					return;
				}
				CloseableReference<PooledByteBuffer> ref = dataSource.getResult();
				if (ref == null) {
					return;
				}
				try {
					File file = writeToFile(new PooledByteBufferInputStream(ref.get()), fileNameOf(url));
					MediaScannerConnection.scanFile(appContext, new String[]{file.getAbsolutePath()}, null, null);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					CloseableReference.closeSafely(ref);
				}
			}

			@Override
			protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
				Log.e("tag", "FrescoUtils-saveImageFile failed: " + url, dataSource.getFailureCause());
			}
		}, CallerThreadExecutor.getInstance());
	}

	private static String fileNameOf(String url) {
		String path = Uri.parse(url).getLastPathSegment();
		String ext = ".jpg";
		if (path != null && path.lastIndexOf('.') > 0) {
			String e = path.substring(path.lastIndexOf('.')).toLowerCase();
			if (e.equals(".png") || e.equals(".gif") || e.equals(".webp") || e.equals(".jpeg")) {
				ext = e;
			}
		}
		return "img_" + Integer.toHexString(url.hashCode()) + ext;
	}

	private static File writeToFile(InputStream is, String name) throws IOException {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), SAVE_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(dir, name);
		OutputStream os = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} finally {
			os.close();
			is.close();
		}
		return file;
	}
}
