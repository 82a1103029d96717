/*
 * Holds one app-wide MediaPlayer behind a lazily created singleton and wraps its playback calls in
 * null and state checks. mediaPrepare discards the current player and prepares a new one
 * asynchronously, so mediaStart should follow once the OnPreparedListener fires. Listeners are
 * stored and applied to each new player, so set them before calling mediaPrepare.
 */
package com.landano.zhinengtoubao.manager;

import android.media.MediaPlayer;

import java.io.IOException;

public class MediaManager {
	private static MediaManager mInstance;
	private MediaPlayer mp;

	private MediaManager() {
		
	}

	public static MediaManager getInstance() {
		if(mInstance == null){
			synchronized (MediaManager.class) {
				if(mInstance == null){
					mInstance = new MediaManager();
				}
			}
		}
		return mInstance;
	}
	
	private MediaPlayer.OnCompletionListener completionListener; 
	private MediaPlayer.OnPreparedListener preparedListener; 
	
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener){
		completionListener = onCompletionListener;
	}
	
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener){
		preparedListener = onPreparedListener;
	}
	
	public void mediaPrepare(String path){
		mediaRelease();
		try {
			mp = new MediaPlayer();
			mp.setDataSource(path);
			mp.setLooping(false);
			mp.prepareAsync();
			mp.setOnCompletionListener(completionListener);
			mp.setOnPreparedListener(preparedListener);
		} catch (IOException e) {
			e.printStackTrace();
			// If setDataSource fails, the player is released and mp becomes null, so the other
			// methods act as if nothing is loaded; getSeek and getDuration then return 0.
			mp.release();
			mp = null;
		}
	}
	
	public void mediaStart(){
		if(mp != null && !mp.isPlaying()){
			mp.start();
		}
	}
	
	public void mediaPause(){
		if(mp != null && mp.isPlaying()){
			mp.pause();
		}
	}
	
	public void mediaSeekTo(int msec){
		if(mp != null){
			mp.seekTo(msec);
		}
	}
	
	public boolean isPlay(){
		if(mp != null){
			return mp.isPlaying();
		}
		return false;
	}
	
	public void mediaRelease(){
		if(mp != null){
			// mp is cleared after release so that no call reaches a freed player.
			mp.stop();
			mp.release();
			mp = null;
		}
	}
	
	/**
	 * 拖动进度条时
	 * @param position 目标位置（毫秒）
	 */
	public void seekTo(int position){
		if(mp != null){
			mp.seekTo(position);
		}
	}
	
	/**
	 * 返回进度条位置
	 */
	public int getSeek(){
		return mp != null ? mp.getCurrentPosition() : 0;
	}
	
	/**
	 * 返回音频总时长
	 */
	public int getDuration(){
		return mp != null ? mp.getDuration() : 0;
	}
	
}
