package com.landano.zhinengtoubao.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Files of the voice recorder: where takes are kept, joining the takes of one recording, and
 * deleting them.
 */
public class AudioFileUtils {

	/** Folder the recorder writes its takes and joined recordings to. */
	public static String recDir = Environment.getExternalStorageDirectory() + File.separator
			+ "baoxianjia" + File.separator + "record";

	/** Header that opens every AMR file; a joined file keeps only the first one. */
	private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();

	/**
	 * Joins the takes in order into one new file in the folder of the first take and deletes
	 * the takes. A single take is returned as it is. Returns null when the list is empty, a take
	 * is missing or writing fails; the takes are then left untouched.
	 */
	public static String jointAudio(List<String> audioList) {
		if (audioList == null || audioList.isEmpty()) {
			return null;
		}
		for (String path : audioList) {
			if (path == null || !new File(path).isFile()) {
				return null;
			}
		}
		if (audioList.size() == 1) {
			return audioList.get(0);
		}

		File first = new File(audioList.get(0));
		String name = first.getName();
		String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".amr";
		File out = new File(first.getParentFile(), System.currentTimeMillis() + ext);

		OutputStream os = null;
		try {
			os = new FileOutputStream(out);
			byte[] buffer = new byte[8192];
			for (int i = 0; i < audioList.size(); i++) {
				InputStream is = new FileInputStream(audioList.get(i));
				try {
					if (i > 0) {
						// A later AMR take repeats the header; ADTS frames carry their own
						// headers, so anything else is copied whole.
						byte[] head = new byte[AMR_HEADER.length];
						int n = readFully(is, head);
						if (n != AMR_HEADER.length || !Arrays.equals(head, AMR_HEADER)) {
							os.write(head, 0, n);
						}
					}
					int len;
					while ((len = is.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
				} finally {
					is.close();
				}
			}
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
			closeQuietly(os);
			out.delete();
			return null;
		}
		closeQuietly(os);

		// The caller keeps only the joined path, so the takes would otherwise stay on disk.
		deleteAudio(new ArrayList<String>(audioList));
		return out.getAbsolutePath();
	}

	/**
	 * Deletes the files of the list; the list itself is not changed.
	 */
	public static void deleteAudio(List<String> audioList) {
		if (audioList == null) {
			return;
		}
		for (String path : audioList) {
			if (path != null) {
				File file = new File(path);
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}

	private static int readFully(InputStream is, byte[] b) throws IOException {
		int total = 0;
		while (total < b.length) {
			int n = is.read(b, total, b.length - total);
			if (n == -1) {
				break;
			}
			total += n;
		}
		return total;
	}

	private static void closeQuietly(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (IOException ignored) {
			}
		}
	}
}
