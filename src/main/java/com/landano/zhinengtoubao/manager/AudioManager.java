package com.landano.zhinengtoubao.manager;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Records the microphone to a new AMR file in one directory, one take per prepareAudio.
 * One instance per process; getInstance(dir) moves it to the given directory.
 */
public class AudioManager {

	private static AudioManager mInstance;

	private MediaRecorder mMediaRecorder;
	private String mDir;
	private String mCurrentFilePath;
	private boolean isPrepared;

	private AudioStageListener mListener;

	/**
	 * Told once a take has started recording.
	 */
	public interface AudioStageListener {
		void wellPrepared();
	}

	private AudioManager(String dir) {
		mDir = dir;
	}

	public static AudioManager getInstance(String dir) {
		if (mInstance == null) {
			synchronized (AudioManager.class) {
				if (mInstance == null) {
					mInstance = new AudioManager(dir);
				}
			}
		}
		mInstance.mDir = dir;
		return mInstance;
	}

	public void setOnAudioStageListener(AudioStageListener listener) {
		mListener = listener;
	}

	/**
	 * Starts a new take in a new file and then calls wellPrepared. When the recorder cannot
	 * start, nothing is recorded and the listener is not called.
	 */
	public void prepareAudio() {
		release();
		try {
			File dir = new File(mDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, UUID.randomUUID().toString() + ".amr");
			file.createNewFile();
			mCurrentFilePath = file.getAbsolutePath();

			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setOutputFile(mCurrentFilePath);
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			isPrepared = true;
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			release();
			return;
		}
		if (mListener != null) {
			mListener.wellPrepared();
		}
	}

	/**
	 * Current input level scaled to 1..maxLevel; 1 while nothing is recording.
	 */
	public int getVoiceLevel(int maxLevel) {
		if (isPrepared && mMediaRecorder != null) {
			try {
				// getMaxAmplitude runs 0..32767 and resets on every call.
				return maxLevel * mMediaRecorder.getMaxAmplitude() / 32768 + 1;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return 1;
	}

	/**
	 * Stops the take and keeps its file. Safe to call when nothing is recording.
	 */
	public void release() {
		if (mMediaRecorder != null) {
			try {
				if (isPrepared) {
					mMediaRecorder.stop();
				}
			} catch (RuntimeException e) {
				// stop throws when the take was too short to hold any data.
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		isPrepared = false;
	}

	/**
	 * Stops the take and deletes its file.
	 */
	public void cancel() {
		release();
		if (mCurrentFilePath != null) {
			File file = new File(mCurrentFilePath);
			file.delete();
			mCurrentFilePath = null;
		}
	}

	/**
	 * Path of the file of the latest take.
	 */
	public String getCurrentFilePath() {
		return mCurrentFilePath;
	}
}
