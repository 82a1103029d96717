/*
 * Plays back one recorded audio file inside a dialog and reports button taps to a listener the
 * caller supplies. The constructor only stores the path. onCreate inflates the layout, wires the
 * clicks and calls getAudioInfo, which prepares a MediaPlayer up front so its duration can fill
 * the title, date line, time labels and seek bar range. mediaPlay starts the shared player field
 * mp and starts a polling thread that posts to progressHandler every 100 ms, and that handler
 * refreshes the seek bar and labels. mediaPause, mediaRelease, reset and the completion callback
 * all act on the same mp, which is null whenever no prepared player exists.
 */
package com.landano.zhinengtoubao.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.RecordBean;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AudioRehearDialog extends AlertDialog implements View.OnClickListener{
    private Context mContext;
    private OnButtonClickListener mListener;

    private SeekBar seekBar;
    private Button btnConfirm, btnDelete, btnRename;
    private TextView tvTitle, tvModified, tvDuration, tvCurrent;
    private ImageView ivPlay, ivCancel;

    private String filePath, fileName, fileLastTime;
    private File file;
    private int duration, current;
    private MediaPlayer mp;
    private RecordBean mBean;

    /**
     * Decides whether the confirm button is wired (FROM_PLAN) or hidden (any other value,
     * including FROM_ME).
     */
    private int mFromtype = FROM_ME;//来自哪个界面
    public static final int FROM_PLAN = 10;//来自文案策划界面
    public static final int FROM_ME = 11;//来自我的界面

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    /**
     * Created during construction, so its messages are handled on the looper of the thread that
     * built the dialog. The polling thread only sends empty messages and never touches views
     * itself.
     */
    private Handler progressHandler = new MyHandler();

    /**
     * Only stores the arguments; views and the player come later in onCreate, and mediaPlay needs
     * those views.
     */
    public AudioRehearDialog(Context context, RecordBean bean, String filePath, int FromType) {
        super(context, R.style.dialog);
        mContext = context;
        mBean = bean;
        mFromtype = FromType;
        this.filePath = filePath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rehear);
        // Must follow setContentView, since initView looks up views and getAudioInfo writes to
        // them.
        initView();
    }

    private void initView() {
        seekBar = (SeekBar) findViewById(R.id.seekbar_time);
        tvTitle = (TextView) findViewById(R.id.tv_dialog_rehear_title);
        tvModified = (TextView) findViewById(R.id.tv_dialog_rehear_modified);
        tvDuration = (TextView) findViewById(R.id.tv_time_duration);
        tvCurrent = (TextView) findViewById(R.id.tv_time_current);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        btnDelete = (Button) findViewById(R.id.btn_delete);
        btnRename = (Button) findViewById(R.id.btn_rename);
        ivPlay.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnRename.setOnClickListener(this);
        //不同界面的点击事件
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        if (mFromtype == FROM_PLAN) {//文案策划界面
            btnConfirm.setOnClickListener(this);
        } else {//我的界面
            btnConfirm.setVisibility(View.GONE);
        }
        getAudioInfo();
    }

    /**
     * Replaces the file and path used for later preparing; a player that is already prepared keeps
     * its old source until it is released. The title is the name before the last dot, cut to 10
     * characters plus "...", so "meeting_notes_03.amr" becomes "meeting_no...". Before onCreate
     * tvTitle is null, so only the fields are set.
     */
    public void setfile(File file) {
        this.file = file;
        filePath = file.getAbsolutePath();
        if (tvTitle != null) {
            String name = file.getName().substring(0, file.getName().lastIndexOf("."));
            if (name.length() > 10) {
                name = name.substring(0, 10) + "...";
            }
            tvTitle.setText(name);
        }
    }

    @Override
    public void onClick(View v) {
        // The play icon toggles play and pause. Delete and rename only pause, so the same player
        // can resume. Cancel and confirm notify the listener first and then release the player.
        switch (v.getId()) {
            case R.id.iv_play:
                if (mp == null || !mp.isPlaying()) {
                    mediaPlay();
                } else {
                    mediaPause();
                }
                break;
            case R.id.btn_delete:
                mediaPause();
                if (mListener != null) {
                    mListener.onClickDelete();
                }
                break;
            case R.id.iv_cancel:
                if (mListener != null) {
                    mListener.onClickCancel(mBean);
                }
                mediaRelease();
                break;
            case R.id.btn_rename:
                mediaPause();
                if (mListener != null) {
                    mListener.onClickRename();
                }
                break;
            case R.id.btn_confirm:
                if (mListener != null) {
                    mListener.onClickConfirm();
                }
                mediaRelease();
                break;
        }
    }

    /**
     * Prepares the player synchronously, so afterwards mp is null only if prepare threw, and
     * duration is then 0. With a bean, its name, creation date and stored seconds are shown, and
     * an empty creation date is first filled from the file's modification date. Without a bean,
     * the file name and the player duration are used: 3200 ms gives Math.ceil(3.2), shown as 4.0
     * before the seconds suffix.
     */
    private void getAudioInfo() {
        file = new File(filePath);
        long l = file.lastModified();
        Date date = new Date(l);
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
        fileLastTime = myFmt.format(date);
        mediaPrepare(file);
        duration = mp != null ? mp.getDuration() : 0;
        if (mBean != null) {
            fileName = mBean.getVoiceName();
            if (mBean.getCreateAt2() == null || "".equals(mBean.getCreateAt2())) {
                mBean.setCreateAt2(fileLastTime);
            }
            fileLastTime = mBean.getCreateAt2() + " | " + mBean.getVoiceTime() + "秒";
        } else {
            fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
            fileLastTime = fileLastTime + " | " + Math.ceil(duration / 1000.0) + "秒";
        }
        // Same 10-character cut with "..." as in setfile.
        String s = fileName.length() > 10 ? fileName.substring(0, 10) + "..." : fileName;
        tvTitle.setText(s);
        tvModified.setText(fileLastTime);
        tvDuration.setText("0:00");
        // tvDuration shows elapsed time and tvCurrent shows remaining time with a leading minus,
        // so at rest they read "0:00" and the full length.
        tvCurrent.setText("-" + timeFormat(duration));
        // The seek bar works in milliseconds, matching getCurrentPosition and seekTo.
        seekBar.setMax(duration);
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int mProgress;
            private boolean mWasPlaying;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Remembered so that releasing the thumb resumes only a player that was playing
                // when the drag began.
                mWasPlaying = mp != null && mp.isPlaying();
                if (mp != null && mp.isPlaying()) {
                    mp.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb resumes playback unless the user had paused it, and then
                // seeks to the dropped position. mediaPlay also starts a new progress thread.
                if (mWasPlaying || mp == null) {
                    mediaPlay();
                }
                seekBar.setProgress(mProgress);
                if (mp != null) {
                    mp.seekTo(mProgress);
                }
            }
        });
    }

    /**
     * Callbacks for the dialog's four buttons. Only onClickCancel receives the bean passed to the
     * constructor, which may be null.
     */
    public interface OnButtonClickListener {
        void onClickDelete();

        void onClickCancel(RecordBean bean);

        void onClickRename();

        void onClickConfirm();
    }

    /**
     * Every way of closing the dialog, including cancel, passes through here, so the player is
     * released even when no button was tapped.
     */
    @Override
    public void dismiss() {
        mediaRelease();
        super.dismiss();
    }

    /**
     * Rounds milliseconds up to whole seconds and formats them as minutes:seconds with two-digit
     * seconds. For example, 65400 ms becomes 66 s and "1:06", and 125000 ms becomes "2:05". Zero
     * gives "0:00", and minutes are not capped at 59.
     */
    private String timeFormat(int time) {
        String s;
        if (time != 0) {
            int sec = (int) Math.ceil(time / 1000.0);
            s = (sec / 60) + ":" + (sec % 60 > 9 ? (sec % 60) : ("0" + sec % 60));
        } else {
            s = "0:00";
        }
        return s;
    }

    /**
     * Builds a player only when mp is null, so repeated calls reuse the existing one. It reads the
     * filePath field, not the file argument, and prepare() runs on the calling thread. On
     * IOException the player is released, mp is cleared and a toast says the audio file was not
     * found.
     */
    public void mediaPrepare(File file) {
        try {
            if (mp == null) {
                mp = new MediaPlayer();
                mp.setDataSource(filePath);
                mp.setLooping(false);
                // The end of playback resets the views but keeps mp, so the next play tap calls
                // start on the same player instead of preparing again.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        reset();
                    }
                });
                mp.prepare();
            }
        } catch (IOException e) {
            mp.release();
            mp = null;
            Toast.makeText(getContext(), "未找到音频文件", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    public void mediaPlay() {
        // The pause icon is set first and switched back only when no player can be prepared.
        ivPlay.setImageResource(R.drawable.recorder_pause);
        if (mp == null) {
            mediaPrepare(file);
            if (mp == null) {
                ivPlay.setImageResource(R.drawable.recorder_play);
                return;
            }
            mp.start();
        } else {
            mp.start();
        }
        // The thread captures this player and stops once mp points elsewhere (released or
        // replaced) or playback stops, so pausing or releasing ends the polling without any extra
        // signal.
        final MediaPlayer player = mp;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (player == mp && player.isPlaying()) {
                        try {
                            progressHandler.sendEmptyMessage(0);
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IllegalStateException e) {
                    // the player was released on the main thread; stop updating
                }
            }
        }).start();
    }

    /**
     * Pauses if playing, then releases and clears mp, so a later mediaPlay prepares a
     * fresh player.
     */
    public void mediaRelease() {
        if (mp != null) {
            ivPlay.setImageResource(R.drawable.recorder_play);
            if (mp.isPlaying()) {
                mp.pause();
            }
            mp.release();
            mp = null;
        }
    }

    /**
     * Does nothing when there is no player or it is already paused, so delete and rename can call
     * it in any state.
     */
    public void mediaPause() {
        if (mp != null && mp.isPlaying()) {
            ivPlay.setImageResource(R.drawable.recorder_play);
            mp.pause();
        }
    }

    /**
     * Only the views change; mp itself is left as it is.
     */
    public void reset() {
        if (mp != null) {
            seekBar.setProgress(0);
            ivPlay.setImageResource(R.drawable.recorder_play);
            tvDuration.setText("0:00");
            tvCurrent.setText("-" + timeFormat(duration));
        }
    }

    /**
     * Runs once per polling tick. With duration 10000 and current 3500, elapsed shows "0:04" (3.5
     * rounded up) and remaining shows "-0:07" (6.5 rounded up).
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // the player may have been released while progress messages were still queued
            if (mp == null) {
                return;
            }
            current = mp.getCurrentPosition();
            if (current != 0) {
                seekBar.setMax(duration);
                seekBar.setProgress(current);
            } else {
                seekBar.setProgress(0);
            }
            tvDuration.setText(timeFormat(current));
            tvCurrent.setText("-" + timeFormat(duration - current));
        }
    }
}
