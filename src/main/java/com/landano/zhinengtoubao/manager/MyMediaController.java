/*
 * Wraps a VideoView with an inflated overlay of playback controls (seek bar with elapsed and total
 * time, play/pause, full-screen, back, volume and brightness sliders) plus loading, error and
 * end-ad layers. The constructor adds the overlay to the video view's parent, finds and wires the
 * widgets, then installs media-player and touch listeners. start() plays only after preparation;
 * before that it reloads the stored URI and shows the loading layer. While playing, a Timer ticks
 * every 200 ms into a Handler that refreshes progress and enforces an optional trial limit in
 * seconds. Touches restart a 3-second auto-hide of the controls, and callers hear of prepare,
 * play, completion, full-screen changes and trial end through the listener interfaces.
 */
package com.landano.zhinengtoubao.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BannerDetailActivity;
import com.landano.zhinengtoubao.customeview.VerticalSeekBar;
import com.landano.zhinengtoubao.util.AndroidLightUtils;
import com.landano.zhinengtoubao.util.NumUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MyMediaController implements View.OnTouchListener {

    public interface OnControllerStatusChangeListener {
        void onControllerStatusChange(boolean isHide);
    }

    public interface OnFullScreenStatusChangeListener {
        void onFullScreenStatusChange(boolean isFullScreen);
    }

    public interface OnTryOverListener {
        void onTryOver();
    }

    public interface OnPrepareListener {
        void onPrepare();
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    public interface OnPlayListener {
        void onPlay();
    }

    private OnControllerStatusChangeListener controllerListener;
    private OnFullScreenStatusChangeListener fullScreenListener;
    private OnTryOverListener tryOverListener;
    private OnPrepareListener prepareListener;
    private OnCompleteListener completeListener;
    private OnPlayListener playListener;
    private View containerView;
    private VideoView videoView;
    private RelativeLayout rlLoading;
    private RelativeLayout rlController;
    private RelativeLayout rlBottom;
    private ViewGroup viewGroup;
    private ImageView ivPause;
    private ImageView ivFullScreen;
    private SeekBar seekBar;
    private TextView tvCurrentTime;
    private TextView tvDuration;
    private RelativeLayout rlLeft;
    private RelativeLayout rlRight;
    private ImageView ivBack;
    private ImageView ivSet;
    private RelativeLayout rlError;
    private RelativeLayout rlEndAd;
    private SimpleDraweeView sdvEndAd;
    private ImageView ivEndAdCancel;
    /**
     * Set in onPrepared and cleared by release(); start() and pause() touch the player only while
     * it is true.
     */
    private boolean isPrepared = false;
    private boolean isFullScreen = false;
    /**
     * Set after playback completes so that the next preparation starts playing automatically.
     */
    private boolean isAgain = false;
    /**
     * Resume position in milliseconds, stored by seekTo(), applied in onPrepared and reset to 0 by
     * release().
     */
    private int currentProgress;
    /**
     * Trial limit in seconds; every check uses trySec > 0, so -1 or any non-positive value means
     * no limit.
     */
    private int trySec = -1;
    private boolean hasEndAd;

    /**
     * Total length in milliseconds; start() also uses it as the seek bar maximum, so progress
     * values are milliseconds.
     */
    private int duration;
    private VerticalSeekBar sbVoice;
    private VerticalSeekBar sbLight;
    private AudioManager mAudioManager;
    private static final int MSG_PLAYING = 0;
    private static final int MSG_HINT_CONTROLLER = 1;
    private Uri videoUri;
    /**
     * Parent size saved when entering full screen and restored by quitFullScreen().
     */
    private int beginWidth;
    private int beginHeight;
    private Activity mActivity;

    /**
     * Replaced by a new Timer on each successful start() and cancelled on pause, completion and
     * user drags.
     */
    Timer timer;

    /**
     * The Handler binds to the looper of the thread that builds the controller, so timer ticks
     * from the Timer thread update the views there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String currentTime;
            int mSec;
            int current;
            int buffer;
            switch (msg.what) {
                // 播放进度
                case MSG_PLAYING:
                    if (videoView != null) {
                        // Position in whole seconds: 65,400 ms gives 65; with trySec 60, 65 > 60
                        // ends the trial instead of updating the display.
                        mSec = videoView.getCurrentPosition() / 1000;
                        if (trySec > 0 && mSec > trySec) {
                            playTryOver(mSec);
                        } else {
                            currentTime = NumUtils.secToTime(mSec);
                            tvCurrentTime.setText(currentTime);
                            current = videoView.getCurrentPosition();
                            // Buffered part in milliseconds: with duration 200,000 and 40 percent
                            // buffered, 200,000 × 40 × 0.01 = 80,000, in the same unit as the bar
                            // maximum.
                            buffer = (int) (duration * videoView.getBufferPercentage() * 0.01);
                            seekBar.setProgress(current);
                            seekBar.setSecondaryProgress(buffer);
                        }
                    }
                    break;
                // 隐藏视频控制器
                case MSG_HINT_CONTROLLER:
                    rlController.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public MyMediaController(VideoView view, Activity activity) {
        videoView = view;
        mActivity = activity;
        // The overlay is added to this parent with a bottom-align rule, which takes effect only
        // when the parent is a RelativeLayout.
        viewGroup = (ViewGroup) videoView.getParent();
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        containerView = inflater.inflate(R.layout.video_button, null);
        rlController = (RelativeLayout) containerView.findViewById(R.id.rl_controller);
        rlController.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        viewGroup.addView(containerView, params);
        // init() must run first because the seek bar setup and player listeners use the widgets it
        // finds.
        init();
        initSeekBar();
        initVideoViewListener();

        // All five views share onTouch, which tells them apart by identity and id.
        videoView.setOnTouchListener(this);
        containerView.setOnTouchListener(this);
        seekBar.setOnTouchListener(this);
        sbVoice.setOnTouchListener(this);
        sbLight.setOnTouchListener(this);
    }

    private void initVideoViewListener() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                rlLoading.setVisibility(View.GONE);
                isPrepared = true;
                duration = videoView.getDuration();
                tvDuration.setText(NumUtils.secToTime(duration / 1000));
                // A position stored by seekTo() before preparation is applied here, and playback
                // starts from it.
                if (currentProgress > 0) {
                    videoView.seekTo(currentProgress);
                    start();
                }
                if (isAgain) {
                    start();
                }
                if (prepareListener != null) {
                    prepareListener.onPrepare();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Captured before release() clears isPrepared, so the completion listener fires
                // only for playback that had been prepared.
                boolean wasPrepared = isPrepared;
                pause();
                if (timer != null) {
                    timer.cancel();
                }
                // After release() the next start() goes through the unprepared branch and reloads
                // videoUri; isAgain then makes onPrepared start it.
                release();
                isAgain = true;
                if (hasEndAd) {
                    rlEndAd.setVisibility(View.VISIBLE);
                }
                if (wasPrepared && completeListener != null) {
                    completeListener.onComplete();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                changePauseOrPlayImage();
                rlLoading.setVisibility(View.GONE);
                rlError.setVisibility(View.VISIBLE);
                // Returning true marks the error handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    rlLoading.setVisibility(View.VISIBLE);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    rlLoading.setVisibility(View.GONE);
                }
                return true;
            }
        });
    }

    private void initSeekBar() {

        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        // The volume slider runs from 0 to the music stream's maximum and the brightness slider
        // from 0 to 255.
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        sbVoice.setMax(maxVolume);
        sbVoice.setProgress(currentVolume);
        int currentLight = AndroidLightUtils.getScreenBrightness(mActivity);
        sbLight.setMax(255);
        sbLight.setProgress(currentLight);
        sbVoice.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mAudioManager != null) {
                    // Flags 0 change the volume without showing the system volume panel.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            seekBar.getProgress(), 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbLight.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                AndroidLightUtils.setBrightness(mActivity, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isPrepared) {
                    // A user drag cancels the progress timer so its ticks do not pull the thumb
                    // back while the user is dragging.
                    if (fromUser && timer != null) {
                        timer.cancel();
                    }
                }
                // Shows the dragged position as time while the thumb moves.
                tvCurrentTime.setText(NumUtils.secToTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing also cancels the timer if the video was playing.
                pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // With trySec 30, a release at 45,000 ms gives 45 > 30, so playback is clamped to
                // the limit instead of seeking there.
                int sec = seekBar.getProgress() / 1000;
                if (trySec > 0 && sec > trySec) {
                    playTryOver(sec);
                } else {
                    videoView.seekTo(seekBar.getProgress());
                    // start() builds a fresh timer, restoring the progress updates cancelled
                    // during the drag.
                    start();
                }
            }
        });
    }

    /**
     * Chooses the icon from the player's real state rather than from any flag.
     */
    private void changePauseOrPlayImage() {
        if (videoView != null && videoView.isPlaying()) {
            ivPause.setImageResource(R.drawable.media_controller_pause);
        } else {
            ivPause.setImageResource(R.drawable.media_controller_play);
        }
    }

    private void init() {
        rlLoading = (RelativeLayout) containerView.findViewById(R.id.rl_loading);
        rlError = (RelativeLayout) containerView.findViewById(R.id.rl_error);
        rlEndAd = (RelativeLayout) containerView.findViewById(R.id.rl_end_ad);
        sdvEndAd = (SimpleDraweeView) containerView.findViewById(R.id.sdv_end_ad);
        ivEndAdCancel = (ImageView) containerView.findViewById(R.id.iv_end_ad_cancel);
        ivFullScreen = (ImageView) containerView.findViewById(R.id.full_screen);
        ivPause = (ImageView) containerView.findViewById(R.id.pause);
        seekBar = (SeekBar) containerView.findViewById(R.id.seek_bar);
        tvCurrentTime = (TextView) containerView.findViewById(R.id.tv_current_time);
        tvDuration = (TextView) containerView.findViewById(R.id.tv_duration_time);
        ivBack = (ImageView) containerView.findViewById(R.id.iv_back);
        ivSet = (ImageView) containerView.findViewById(R.id.iv_set);
        rlLeft = (RelativeLayout) containerView.findViewById(R.id.rl_left);
        rlRight = (RelativeLayout) containerView.findViewById(R.id.rl_right);
        rlBottom = (RelativeLayout) containerView.findViewById(R.id.rl_bottom);
        sbVoice = (VerticalSeekBar) containerView.findViewById(R.id.seek_bar_voice);
        sbLight = (VerticalSeekBar) containerView.findViewById(R.id.seek_bar_light);
        rlLeft.setVisibility(View.GONE);
        rlRight.setVisibility(View.GONE);
        // The loading layer consumes every touch so controls beneath it cannot be used while
        // loading.
        rlLoading.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ivSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlRight.setVisibility(View.VISIBLE);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        ivFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {
                    quitFullScreen();
                } else {
                    setFullScreen();
                }
                // Reports the new state, read after the toggle.
                if (fullScreenListener != null) {
                    fullScreenListener.onFullScreenStatusChange(isFullScreen);
                }
            }
        });
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrPause();
            }
        });
    }

    /**
     * In full screen only leaves full screen; otherwise clears videoView so later ticks skip the
     * player, and finishes the activity.
     */
    public void back() {
        if (isFullScreen) {
            quitFullScreen();
            if (fullScreenListener != null) {
                fullScreenListener.onFullScreenStatusChange(isFullScreen);
            }
        } else {
            videoView = null;
            mActivity.finish();
        }
    }

    /**
     * Clamps both the thumb and the player to trySec × 1000 ms (30 gives 30,000); the controller
     * is hidden only when a trial listener exists.
     */
    public void playTryOver(int mSec) {
        pause();
        seekBar.setProgress(trySec * 1000);
        videoView.seekTo(trySec * 1000);
        if (tryOverListener != null) {
            rlController.setVisibility(View.GONE);
            tryOverListener.onTryOver();
        }
    }

    public void replay() {
        seekBar.setProgress(0);
        videoView.seekTo(0);
        start();
    }

    /**
     * Resets the thumb, the time text and the resume position; with isPrepared false the next
     * start() reloads the URI.
     */
    public void release() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        this.isPrepared = false;
        seekBar.setProgress(0);
        tvCurrentTime.setText(NumUtils.secToTime(0));
        currentProgress = 0;
    }

    public void playOrPause() {
        if (videoView.isPlaying()) {
            pause();
        } else {
            int sec = videoView.getCurrentPosition() / 1000;
            Log.e("tag", "sec = " + sec);
            // Uses >= here, so a video paused exactly at the limit cannot resume, while the timer
            // tick ends the trial only past it.
            if (trySec > 0 && sec >= trySec) {
                playTryOver(sec);
            } else {
                start();
            }
        }
    }

    public void start() {
        // The first branch plays a prepared, stopped video; the second only triggers preparation,
        // after which onPrepared starts playback only if a resume position is stored or the video
        // has completed before.
        if (this.isPrepared && videoView != null && !videoView.isPlaying()) {
            if (playListener != null) {
                playListener.onPlay();
            }

            videoView.start();
            ivPause.setImageResource(R.drawable.media_controller_pause);
            timer = new Timer();
            // A cancelled Timer cannot be rescheduled, which is why each start creates one; the
            // first tick comes after 200 ms and then every 200 ms.
            timer.schedule(new progressTimerTask(), 200, 200);
            seekBar.setMax(duration);
        } else if (!this.isPrepared && videoView != null) {
            if (this.videoUri != null) {
                Log.e("tag", "start");
                videoView.setVideoURI(videoUri);
                rlLoading.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on the Timer's thread and only posts a message, leaving view updates to the handler.
     */
    private class progressTimerTask extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_PLAYING);
        }
    }

    /**
     * The play icon is set even when nothing is playing; the player and timer are touched only
     * while prepared and playing.
     */
    public void pause() {
        ivPause.setImageResource(R.drawable.media_controller_play);
        if (this.isPrepared && videoView != null && videoView.isPlaying()) {
            videoView.pause();
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * Stores the URI for later reloads by start() and hands it to the view, which begins preparing
     * it.
     */
    public void setUri(Uri uri) {
        videoUri = uri;
        videoView.setVideoURI(this.videoUri);
    }

    /**
     * Saves the parent's current pixel size before replacing its layout params with MATCH_PARENT,
     * then forces landscape and hides the status bar.
     */
    private void setFullScreen() {
        if (!isFullScreen) {
            isFullScreen = true;
            beginHeight = viewGroup.getHeight();
            beginWidth = viewGroup.getWidth();
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            viewGroup.setLayoutParams(lp);
        }
    }

    /**
     * Clears the full-screen and no-limits window flags, restores the saved parent size and hides
     * both side panels; does nothing when not in full screen.
     */
    public void quitFullScreen() {
        if (isFullScreen) {
            isFullScreen = false;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            final WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getWindow().setAttributes(attrs);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(beginWidth,
                    beginHeight);
            viewGroup.setLayoutParams(lp);
            rlLeft.setVisibility(View.GONE);
            rlRight.setVisibility(View.GONE);
        }
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Has an effect only after preparation; before that the loading layer is handled by start()
     * and onPrepared.
     */
    public void showLoading() {
        if (isPrepared)
            rlLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Milliseconds; 0 once back() has cleared the video view.
     */
    public int getCurrentProgress() {
        if (videoView != null) {
            return videoView.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Removing the pending hide first means an earlier timeout cannot cut the new 3 seconds short.
     */
    public void showController() {
        rlController.setVisibility(View.VISIBLE);
        handler.removeMessages(MSG_HINT_CONTROLLER);
        handler.sendEmptyMessageDelayed(MSG_HINT_CONTROLLER, 3000);
    }

    /**
     * Only records the position; it takes effect at the next onPrepared.
     */
    public void seekTo(int progress) {
        currentProgress = progress;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A tap on the video first closes an open right panel; otherwise it hides visible controls
        // at once or shows hidden ones with a 3-second auto-hide. The touch is always consumed.
        if (v.equals(videoView)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (rlRight.getVisibility() == View.VISIBLE) {
                    rlRight.setVisibility(View.GONE);
                } else {
                    if (rlController.getVisibility() == View.VISIBLE) {
                        handler.removeMessages(MSG_HINT_CONTROLLER);
                        handler.sendEmptyMessage(MSG_HINT_CONTROLLER);
                    } else {
                        rlController.setVisibility(View.VISIBLE);
                        handler.removeMessages(MSG_HINT_CONTROLLER);
                        handler.sendEmptyMessageDelayed(MSG_HINT_CONTROLLER, 3000);
                    }
                }
            }
            return true;
        }
        // The overlay root is matched through its layout resource id so it shares the slider
        // branch with the three seek bars.
        switch (v == containerView ? R.layout.video_button : v.getId()) {
            case R.layout.video_button:
            case R.id.seek_bar_voice:
            case R.id.seek_bar_light:
            case R.id.seek_bar:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // While a finger is down, the auto-hide is held off.
                        handler.removeMessages(MSG_HINT_CONTROLLER);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Lifting the finger restarts the 3-second auto-hide.
                        handler.removeMessages(MSG_HINT_CONTROLLER);
                        handler.sendEmptyMessageDelayed(MSG_HINT_CONTROLLER, 3000);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Returning false lets the seek bars and overlay still handle the touch themselves.
        return false;

    }

    public void setOnControllerStatusChangeListener(OnControllerStatusChangeListener listener) {
        controllerListener = listener;
    }

    public void setOnFullScreenStatusChangeListener(OnFullScreenStatusChangeListener listener) {
        fullScreenListener = listener;
    }

    public void setOnTryOverListener(OnTryOverListener listener) {
        tryOverListener = listener;
    }

    public void setOnPrepareListener(OnPrepareListener listener) {
        prepareListener = listener;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        completeListener = listener;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        playListener = listener;
    }

    /**
     * Seconds of allowed viewing; a non-positive value disables the limit.
     */
    public void setTryAndSeeSec(int num) {
        trySec = num;
    }

    /**
     * Marks that completion should show the end-ad layer; its close button hides it, and a tap on
     * the layer opens BannerDetailActivity with pageUrl under the "location" extra.
     */
    public void setEndAdInfo(final String pageUrl, String imgUrl) {
        hasEndAd = true;
        ivEndAdCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlEndAd.setVisibility(View.GONE);
            }
        });
        sdvEndAd.setImageURI(Uri.parse(imgUrl));
        rlEndAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, BannerDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("location", pageUrl);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
    }
}
