/*
 * A bottom-sheet player for one local recording, with a play/pause button, a seek bar, current and
 * total times, and a close action. Playback goes through the shared MediaManager. The first play
 * tap only prepares the file; onPrepared then starts playback and a 100 ms Timer. That Timer posts
 * to the handler, which moves the seek bar and time text on the thread that built the dialog.
 * isPrepare tracks whether a prepared source is loaded, and isPlaying tracks whether playback
 * should continue after a drag. Completion or dismissal releases the player and cancels the timer,
 * so the next play prepares again.
 */
package com.landano.zhinengtoubao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.LocalVoiceBean;
import com.landano.zhinengtoubao.manager.MediaManager;
import com.landano.zhinengtoubao.util.NumUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LocalVoiceDialog extends Dialog implements DialogInterface.OnDismissListener,View.OnClickListener
,MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener{

    private static final int MSG_MEDIA_PLAY = 1;
    /**
     * Shared instance. The constructor registers this dialog as its prepared and completion
     * listener, replacing whatever listener was set before.
     */
    private  MediaManager media;

    private ImageView ivPlay;
    private SeekBar seekBar;
    private TextView tvClose;
    private TextView tvCurrentTime;
    private TextView tvTotleTime;

    /**
     * True while playback should be running; a drag that ends while it is false leaves the player
     * paused.
     */
    private boolean isPlaying;
    /**
     * True only between onPrepared and completion or dismissal; seeking and resuming are ignored
     * until it is set.
     */
    private boolean isPrepare;

    /**
     * A cancelled Timer cannot be rescheduled, so every restart cancels the old one and creates a
     * new one.
     */
    private Timer timer;

    private String mFilePath;
    private LocalVoiceBean mVoice;

    public LocalVoiceDialog(Context context) {
        super(context);
    }


    /**
     * 构造器；
     * @param context
     * @param themeResId
     */
    public LocalVoiceDialog(Context context, int themeResId, LocalVoiceBean bean) {
        // themeResId is ignored in favor of R.style.selectDialog. bean must be non-null, because
        // its path and duration are read straight away.
        super(context, R.style.selectDialog);
        setContentView(R.layout.item_list_my_voice_start);
        mVoice = bean;
        mFilePath = bean.getFilePath();
        media = MediaManager.getInstance();
        media.setOnPreparedListener(this);
        media.setOnCompletionListener(this);
        initBase();
        init();
    }

    protected LocalVoiceDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 初始化Dialog基本信息；
     */
    private void initBase() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
    }

    private void init() {
        setOnDismissListener(this);

        ivPlay = (ImageView) findViewById(R.id.iv_voice_play);
        tvClose = (TextView) findViewById(R.id.tv_voice_close);
        tvCurrentTime = (TextView) findViewById(R.id.tv_voice_current_time);
        tvTotleTime = (TextView) findViewById(R.id.tv_voice_total_time);
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        // The stored duration string is parsed as seconds and shown until onPrepared replaces it
        // with the player's own length; for example "65" is passed on as 65.0.
        if (mVoice.getDuration() != null) {
            tvTotleTime.setText(NumUtils.secToTime(Float.parseFloat(mVoice.getDuration())));
        }

        ivPlay.setOnClickListener(this);
        tvClose.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (isPrepare){
                    // Progress is in milliseconds because onPrepared sets max to the player
                    // duration; 65000 becomes 65 seconds by integer division.
                    tvCurrentTime.setText(NumUtils.secToTime(progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                // Pauses and stops the ticks during a drag so the timer doesn't pull the thumb
                // back.
                media.mediaPause();
                if (timer != null)
                    timer.cancel();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

                if (isPrepare){
                    // Seeks to the dropped position in milliseconds, then resumes only if the user
                    // was playing, restarting the 100 ms ticks.
                    media.seekTo(seekBar.getProgress());
                    // Stays paused after dragging if the user had paused it.
                    if (!isPlaying)
                        return;
                    media.mediaStart();
                    if (timer != null)
                        timer.cancel();
                    timer = new Timer();
                    timer.schedule( new PlayTimer(),100,100);
                }
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_voice_play:
                // The player's own state decides the toggle: pausing clears isPlaying and stops
                // the ticks, and resuming needs a prepared source.
                if (media.isPlay()) {
                    isPlaying = false;
                    media.mediaPause();
                    if (timer != null)
                        timer.cancel();
                    ivPlay.setImageResource(R.drawable.my_voice_play);
                } else {

                    if (isPrepare){
                        isPlaying = true;
                        media.mediaStart();
                        ivPlay.setImageResource(R.drawable.my_voice_stop);
                        if (timer != null)
                            timer.cancel();
                        timer = new Timer();
                        timer.schedule( new PlayTimer(),100,100);
                    }else {
                        // The first tap only starts preparing; the icon and ticks change later, in
                        // onPrepared.
                        media.mediaPrepare(mFilePath);
                    }

                }
                break;
            case R.id.tv_voice_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Resets both flags and stops the timer before releasing, so no pending tick reads the
        // released player.
        if (media != null){
            isPlaying = false;
            isPrepare = false;
            if (timer != null) {
                timer.cancel();
            }
            media.mediaRelease();
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts a message and leaves the views to
     * the handler.
     */
    class PlayTimer extends TimerTask
    {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_MEDIA_PLAY);
        }
    }
    /**
     * Created with the constructing thread's looper, normally the main thread, so the progress
     * updates touch views safely. Returning false leaves the message unhandled, but nothing else
     * handles it.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MEDIA_PLAY:
                    // The same millisecond position drives both the bar and the text, which shows
                    // it divided into seconds.
                    seekBar.setProgress(media.getSeek());
                    tvCurrentTime.setText(NumUtils
                            .secToTime(media.getSeek() / 1000));
                    break;
            }
            return false;
        }
    });

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepare = true;
        media.mediaStart();
        isPlaying = true;

        /**
         * 设置播放总时长
         */
        tvTotleTime.setText(NumUtils.secToTime(media.getDuration() / 1000));
        tvCurrentTime.setText(NumUtils.secToTime(0));
        // Max is the duration in milliseconds, which fixes the units of every progress value and
        // seekTo call.
        seekBar.setMax(media.getDuration());
        ivPlay.setImageResource(R.drawable.my_voice_stop);
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new PlayTimer(), 100, 100);

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clears both flags and releases the player, so the next play tap prepares the file again
        // from the start, with the bar and time reset to zero.
        isPrepare = false;
        isPlaying = false;
        media.mediaRelease();
        if (timer != null)
            timer.cancel();
        seekBar.setProgress(0);
        tvCurrentTime.setText(NumUtils.secToTime(0));
        ivPlay.setImageResource(R.drawable.my_voice_play);
    }
}
