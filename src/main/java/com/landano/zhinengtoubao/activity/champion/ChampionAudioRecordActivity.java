/*
 * Records voice in pausable segments, lets the user audition and scrub the joined result, then
 * saves it under a chosen name. Each press of the start button runs the recorder through
 * prepareAudio, and the wellPrepared callback adds that segment's file to audioList and starts a
 * 200 ms timer that advances sec; pausing releases the recorder and moves to the review state.
 * Playback first joins every segment into one file that replaces the list, prepares it
 * asynchronously, and once onPrepared fires a second 200 ms timer advances playSec. Both timer
 * tasks run off the main thread, change their clock while holding a lock on the activity, and post
 * messages to a handler that updates the views on the main thread. Saving joins the segments
 * again, asks for a name and stores a LocalVoiceBean in the database before opening the voice
 * list.
 */
package com.landano.zhinengtoubao.activity.champion;

import android.Manifest;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.activity.guide.GuideRecordActivity;
import com.landano.zhinengtoubao.activity.my.MyVoiceActivity;
import com.landano.zhinengtoubao.bean.LocalVoiceBean;
import com.landano.zhinengtoubao.customeview.SpectraView;
import com.landano.zhinengtoubao.dialog.RemindDialog;
import com.landano.zhinengtoubao.dialog.SingleBtnDialog;
import com.landano.zhinengtoubao.manager.AudioManager;
import com.landano.zhinengtoubao.manager.MediaManager;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.AudioFileUtils;
import com.landano.zhinengtoubao.util.NumUtils;
import com.landano.zhinengtoubao.util.SystemUtils;
import com.landano.zhinengtoubao.util.AndroidPermissionUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The screen is in one of three states held in mCurrentState: NORMAL with nothing recorded,
 * RECORDING, or RECOVER with recording paused and playback controls shown. stateChange is the only
 * method that assigns mCurrentState, and it also decides which controls are visible.
 */
public class ChampionAudioRecordActivity extends BaseActivity implements View.OnClickListener, AudioManager.AudioStageListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    // 录制中更新音波和录音时间
    private static final int MSG_GET_VOICE_AND_TIME = 1;
    // 录音超时
    private static final int MSG_GET_VOICE_TIME_OUT = 4;
    // 更新已经播放播放时间
    private static final int MSG_VOICE_PLAYING_CHANGE = 3;

    // 初始状态
    private static final int STATE_NORMAL = 0;
    // 录音中
    private static final int STATE_RECORDING = 1;
    // 暂停录音 播放状态
    private static final int STATE_RECOVER = 2;
    
    // 放弃录音
    private static final int TAG_CLOSE = 546;
    // 重新录音
    private static final int TAG_RECORD = 273;
    // 录音超时
    private static final int TAG_TIME_OUT = 819;

    //上下文控件
    private DbUtils dbUtils;
    /**
     * Shows the live input level while recording and a playback marker during review; the marker
     * position it is given is a count of 200 ms ticks.
     */
    private SpectraView mSpectraView;
    private TextView tvExplain;
    private TextView tvCurrentTime;
    private TextView tvTimeDivide;
    private TextView tvMaxTime;
    /**
     * Visible only in RECOVER; its progress drives the current-time label and the waveform marker
     * through the listener set in init.
     */
    private SeekBar seekBar;
    private TextView tvStart;
    private ImageView ivStart;    // 开始录音
    private RelativeLayout rlPlay;    // 播放相关
    private RelativeLayout rlAgain;    // 重录
    private RelativeLayout rlSave;    // 保存
    private TextView tvPlay;
    private ImageView ivPlay;
    private TextView tvTimeLongHint;
    private TextView tvTitle;
    private ImageView ivBack;    // 返回

    //数据
    private SharedPreferences preferences;
    private MediaManager media;// 音频播放管理器
    private AudioManager audio; // 音频录制管理器
    /**
     * Segment file paths in recording order. After a play or save that begins with a join, it
     * holds only the joined file, and segments recorded later are appended behind it, so the next
     * join covers everything recorded so far.
     */
    private List<String> audioList;// 录音片段文件路径


    //线程相关
    private int mCurrentState = STATE_NORMAL;//状态切换
    /**
     * Runs MyTimerTask while recording. A cancelled java.util.Timer rejects new tasks, which is
     * why wellPrepared replaces it with a fresh Timer each time a take resumes.
     */
    private Timer recordTimer = new Timer();
    /**
     * Runs AuditionTimerTask during playback; mediaPlay replaces it with a fresh Timer for the
     * same reason.
     */
    private Timer playTimer = new Timer();
    /**
     * Recorded seconds, raised by 0.2 on each recording tick. It is written on the timer thread
     * and reset on the main thread, so writers on both sides hold the activity's lock.
     */
    private float sec = 0;// 当前录音时间
    /**
     * 1800 s is 30 minutes; once sec passes it, the recording tick posts the time-out message and
     * the start button opens the time-out dialog instead of recording.
     */
    private float maxSec = 1800;// 录音最大时长 单位：秒
    /**
     * Playback position in seconds; mediaPlay seeks to it, so this is where playback resumes after
     * a pause, a drag or a completed run.
     */
    private float playSec = 0;// 当前播放时间
    /**
     * Timer period in seconds: 0.2 gives both timers their 200 ms period, and threadTime * 10 = 2
     * turns seek-bar tenths into tick counts.
     */
    private float threadTime = 0.2f;// 多线程的时间间隔
    // 当前是否是录音状态  当前是否是播放状态  如果为首次播放
    private boolean isRecording = false, isPlaying = false, isFirstPlay = true;

    //对话框
    private RemindDialog RemindDialog;// 退出提示
    /**
     * Shown when no wired headset is detected; closing it still starts recording.
     */
    private SingleBtnDialog isWireDialog;// 是否戴耳机
    private Dialog saveDialog;




    /**
     * Order matters: init calls stateChange, which needs the views found first, and initPlayer
     * registers this activity for recorder and player callbacks. The waveform view is looked up
     * last, so nothing run earlier may touch mSpectraView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_champion_audio_record);

        //首次进来界面
        isFirst();

        //填充集合数据源
        audioList = new ArrayList<>();

        //初始化控件
        init();

        //初始化录音与播放管理器
        initPlayer();

        //初始化音波控件
        initSpectra();

    }

    /**
     * The guide opens on every entry for which the stored flag is false, including when it was
     * never written; this method only reads the flag.
     */
    private void isFirst() {

        //实例化数据一个存储键值对象
        preferences = MyAppManager.getMyApp().getSharedPre(ChampionAudioRecordActivity.this);

        //取值，默认返回false
        boolean isFirst = preferences.getBoolean("ChampionAudioRecordActivity", false);

        //判断是否是首次进入
        if (!isFirst) {//是首次
            Bundle bundle = null;
            skipActivityTo(GuideRecordActivity.class, bundle);
        }
    }

    //初始化录音与播放管理器
    private void initPlayer() {

        // 设置录音保存路径
        String recDirPath = AudioFileUtils.recDir;
        // The recorder writes its segment files under AudioFileUtils.recDir.
        audio = AudioManager.getInstance(recDirPath);
        media = MediaManager.getInstance();

        //监听录音准备完成、播放准备完成及播放结束
        audio.setOnAudioStageListener(this);
        media.setOnPreparedListener(this);
        media.setOnCompletionListener(this);

    }

    private void init() {

        //标题
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvExplain = (TextView) findViewById(R.id.tv_explain);

        //主体
        ivStart = (ImageView) findViewById(R.id.iv_start);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvTimeLongHint = (TextView) findViewById(R.id.tv_time_long_hint);

        //试听  重录  保存
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        rlPlay = (RelativeLayout) findViewById(R.id.rl_play);
        tvPlay = (TextView) findViewById(R.id.tv_play);
        tvCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        tvTimeDivide = (TextView) findViewById(R.id.tv_time_divide);
        tvMaxTime = (TextView) findViewById(R.id.tv_max_time);
        rlAgain = (RelativeLayout) findViewById(R.id.rl_again);
        rlSave = (RelativeLayout) findViewById(R.id.rl_save);

        //拖动条
        seekBar = (SeekBar) findViewById(R.id.seek_bar);

        //用于设定录音界面的显示
        stateChange(STATE_NORMAL);

        // 返回 开始录音
        ivBack.setOnClickListener(this);
        tvExplain.setOnClickListener(this);
        ivStart.setOnClickListener(this);
        rlPlay.setOnClickListener(this);
        rlAgain.setOnClickListener(this);
        rlSave.setOnClickListener(this);

        // Dragging pauses playback and its timer, updates the time label and marker while moving,
        // and on release moves playSec and the player to the new point.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Whether the player was running when the drag began; it decides whether releasing the
            // bar resumes playback.
            private boolean wasPlaying;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 显示文本相互切换
                tvCurrentTime.setText(NumUtils.secToTime(progress / 10));
                // 显示动画效果相关
                mSpectraView.setPlayShowPosition((int) (progress / (threadTime * 10)));
                mSpectraView.updatePlayVisualizer();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 拖动播放进度条前  暂停播放任务
                if (playTimer != null) {
                    // Stops the progress ticks so they do not move the bar under the user's
                    // finger.
                    playTimer.cancel();
                }
                // 如果为播放状态 暂停播放
                wasPlaying = media != null && media.isPlay();
                if (media != null && media.isPlay()) {
                    media.mediaPause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 停止拖动进度条  结束播放任务
                int progress = seekBar.getProgress();
                // 显示动画效果相关
                mSpectraView.setPlayShowPosition((int) (progress / (threadTime * 10)));
                // 设置播放进度条跳到当前位置
                synchronized (ChampionAudioRecordActivity.this) {
                    // Held under the activity's lock because AuditionTimerTask writes playSec on
                    // the timer thread; progress 35 gives 3.5 s.
                    playSec = (float) (progress) / 10;
                }
                // The player works in milliseconds, so 3.5 s becomes seekTo(3500).
                media.seekTo((int) (playSec * 1000));
                // 继续播放, unless the user had paused it
                if (wasPlaying || isFirstPlay) {
                    play();
                }
            }
        });

    }

    //初始化音波控件
    private void initSpectra() {
        // 显示图形控件
        mSpectraView = (SpectraView) findViewById(R.id.surfaceView);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:  // 返回
                // Any state past NORMAL may hold unsaved segments, so leaving asks first; in
                // NORMAL the screen releases, deletes the listed files and closes at once.
                if (mCurrentState != STATE_NORMAL) {//不是最初的状态
                    remindDialog(TAG_CLOSE);
                } else {//最初的状态
                    release();//释放占有资源
                    AudioFileUtils.deleteAudio(audioList);
                    finish();
                }
                break;

            case R.id.tv_explain:  // 说明
                Bundle bundle = null;
                skipActivityTo(GuideRecordActivity.class, bundle);
                break;

            case R.id.rl_play:  // 播放

                //播放点击
                playClick();

                break;

            case R.id.rl_again:  // 重录
                remindDialog(TAG_RECORD);
                break;

            case R.id.iv_start:  // 开始录制
                // Permission and headset checks run only on the first press from NORMAL; in
                // RECORDING the same button pauses and in RECOVER it resumes, both without checks.
                if (mCurrentState == STATE_NORMAL) {//是初始状态 一开始是NORMAL
                    // 判断是否有读写及录音权限
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
                    // When this returns false the click ends here and nothing is recorded.
                    boolean hasPermission = permissionUtils.checkPermission(ChampionAudioRecordActivity.this, permissions, AndroidPermissionUtils.PERMISSION_RECORD);

                    if (hasPermission) {// 有权限
                        // 是否戴耳机
                        boolean isWire = SystemUtils.isWiredHeadsetOn(ChampionAudioRecordActivity.this);
                        if (isWire) {// 可以录音
                            recordClick();
                        } else {
                            // 没戴耳机提示
                            isWireDialog();
                        }
                    }
                } else {//不是初始状态
                    recordClick();
                }
                break;

            case R.id.rl_save:  // 保存
                // 停止媒体  进行其他操作
                mediaPause();
                // 制作音频
                saveClick();
                break;
        }
    }


    // 记录是否点击了录音 操作
    private void recordClick() {

        // 录音中  点击按钮
        if (isRecording) {
            // 点击停止回调中保存录音
            isRecording = false;
            // Releasing the recorder ends the current segment, whose file wellPrepared already
            // listed. isRecording is cleared first so a tick running now adds no more time.
            audio.release();
            stateChange(STATE_RECOVER);

        } else {// 第一次  第二次按钮
            // 判断最大录音时长
            if (sec > maxSec) {

                // Past the 30-minute limit no new segment starts; the dialog offers to save
                // instead.
                remindDialog(TAG_TIME_OUT);

            } else {// 录音未结束，可重新录音
                // 每次重新录音覆盖试听内容
                media.mediaRelease();

                // 开始录取音频
                audio.prepareAudio();

                //录制样式的切换
                stateChange(STATE_RECORDING);
            }
        }
    }


    // 播放点击
    private void playClick() {
        // The play timer is cancelled on every press; play then gets a new one through mediaPlay,
        // while a pause leaves it cancelled.
        if (playTimer != null) {
            playTimer.cancel();
        }
        if (media.isPlay()) {//正在播放 点击时 暂停
            mediaPause();
            tvTitle.setText("试听");

        } else {//没有播放
            play();
            tvTitle.setText("试听");

        }
    }


    // 点击保存
    private void saveClick() {
        // 音频拼接
        String filePath = AudioFileUtils.jointAudio(audioList);
        Log.e("tag", "filePath = " + filePath);
        // A null or empty join result means there is no usable segment file, so saving stops here
        // with a hint about the record permission.
        if (filePath == null || filePath.isEmpty()) {
            showToast("录音文件错误，请确定是否已开启系统录音权限！");
            return;
        }
        // 对本地列表中的音频文件替换成混合文件
        audioList.clear();
        // From here the list holds only the joined file, so later joins and deletions work on that
        // one file.
        audioList.add(filePath);

        // 名字弹框
        createSaveDialog(filePath);
    }


    // 播放（第一次准备 以后为继续）
    private void play() {
        // isFirstPlay is true after a recording pause and after playback completes, so either case
        // joins the segments again and prepares the player; otherwise the already prepared player
        // simply resumes.
        if (isFirstPlay) {
            // 初始化动画位置  生成音频文件
            mSpectraView.setPlayShowPosition(0);
            String filePath = AudioFileUtils.jointAudio(audioList);
            if (filePath == null || filePath.isEmpty()) {
                showToast("录音文件错误，请确定是否已开启系统录音权限！");
                return;
            }

            // 对本地列表中的音频文件替换成混合文件
            audioList.clear();
            audioList.add(filePath);
            // 每次重新录音覆盖试听内容，防止播放还会继续播放老文件，只有第一次播放是会调用接口
            isFirstPlay = false;
            // Preparation is asynchronous: sound starts only when onPrepared calls mediaPlay.
            media.mediaPrepare(filePath);// 调用onPrepared接口 第一次 播放过程中为异步

        } else {
            mediaPlay();
        }
        // The pause icon and label are set at once, before the asynchronous start in the
        // first-play path.
        ivPlay.setImageResource(R.drawable.record_audition_pause);
        tvPlay.setText("暂停");
    }


    // 重录
    private void againClick() {
        // 状态切换至初始状态
        release();
        stateChange(STATE_NORMAL);
        // Resets the total-time label, which the NORMAL layout does not touch.
        tvMaxTime.setText(NumUtils.secToTime(0));
        mSpectraView.setPlayShowPosition(0);
        mSpectraView.updatePlayVisualizer();
        // Files are deleted only after release has stopped the recorder and player, then the list
        // is emptied so the next take starts with no segments.
        AudioFileUtils.deleteAudio(audioList);
        audioList.clear();
    }


    // 状态切换
    private void stateChange(int state) {
        // Only NORMAL and RECOVER clear isRecording; RECORDING leaves it to wellPrepared, so no
        // time is counted until the recorder reports it is ready.
        switch (state) {
            case STATE_NORMAL:// 最开始的样式切换
                isRecording = false;
                mCurrentState = STATE_NORMAL;
                rlPlay.setVisibility(View.GONE);
                rlAgain.setVisibility(View.GONE);
                rlSave.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                tvCurrentTime.setVisibility(View.GONE);
                tvTimeDivide.setVisibility(View.GONE);
                ivStart.setImageResource(R.drawable.record_start);
                tvStart.setTextColor(getResources().getColor(R.color.text_gray2));
                tvTimeLongHint.setVisibility(View.VISIBLE);
                tvStart.setText("开始录音");
                tvTitle.setText("录音");
                break;

            case STATE_RECORDING://录制状态的样式切换
                //如果播放程序运行那么停止播放
                if (playTimer != null) {
                    playTimer.cancel();
                }
                mCurrentState = STATE_RECORDING;

                rlPlay.setVisibility(View.GONE);
                rlAgain.setVisibility(View.GONE);
                rlSave.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                tvCurrentTime.setVisibility(View.GONE);
                tvTimeDivide.setVisibility(View.GONE);
                ivStart.setImageResource(R.drawable.record_pause);
                tvStart.setTextColor(getResources().getColor(R.color.text_gray2));
                tvTimeLongHint.setVisibility(View.GONE);
                tvStart.setText("暂停录音");
                tvTitle.setText("正在录音");
                break;
            case STATE_RECOVER:// 暂停样式切换
                // Cancelling the recording timer is what freezes sec at the length recorded so
                // far.
                if (recordTimer != null) {
                    recordTimer.cancel();
                }
                mCurrentState = STATE_RECOVER;
                isRecording = false;
                // New segments may have been added, so the next play must join again and start
                // from zero.
                isFirstPlay = true;
                synchronized (this) {
                    playSec = 0;
                }
                rlPlay.setVisibility(View.VISIBLE);
                rlAgain.setVisibility(View.VISIBLE);
                rlSave.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                tvCurrentTime.setVisibility(View.VISIBLE);
                tvTimeDivide.setVisibility(View.VISIBLE);
                ivStart.setImageResource(R.drawable.record_recover);
                ivPlay.setImageResource(R.drawable.record_audition_play);
                tvPlay.setText("试听");
                tvStart.setTextColor(getResources().getColor(R.color.text_blue_light2));
                tvTimeLongHint.setVisibility(View.GONE);
                tvStart.setText("继续录音");
                tvTitle.setText("暂停录音");
                tvCurrentTime.setText(NumUtils.secToTime(0));
                tvMaxTime.setText(NumUtils.secToTime(sec));
                // Seek-bar units are tenths of a second: 12.4 s recorded gives a max of 124.
                seekBar.setMax((int) (sec * 10));
                seekBar.setProgress(0);
                break;
        }
    }


    // 录音可以准备
    @Override
    public void wellPrepared() {
        // 在录制状态下进行音频帧添加，播放状态暂时不进行添加
        audioList.add(audio.getCurrentFilePath());
        // The recorder is ready, so its current file was just added as a segment and time counting
        // begins; this is the only place a newly recorded segment enters the list.
        isRecording = true;
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        // A cancelled Timer rejects new tasks, so each resumed take gets a new one, first ticking
        // after 400 ms and then every 200 ms.
        recordTimer = new Timer();
        //设置定时器，用于更新话筒和录音时间的显示
        recordTimer.schedule(new MyTimerTask(), 400, (int) (threadTime * 1000));
    }

    // 播放时通过异步调用隐含后续操作  第一次回调方法
    @Override
    public void onPrepared(MediaPlayer mp) {
        // 播放准备完成
        mediaPlay();
    }

    // 开始播放
    private void mediaPlay() {
        // 开始播放并跳到当前播放位置
        media.mediaStart();
        // Seeking right after starting makes playback resume at playSec, whether that came from a
        // pause, a drag, or zero after completion.
        media.seekTo((int) (playSec * 1000));
        isPlaying = true;

        if (playTimer != null) {
            playTimer.cancel();
        }
        // Replaced for the same reason as recordTimer; this one ticks at once and then every 200
        // ms.
        playTimer = new Timer();
        //设置定时器，用于更新音频播放的进度
        playTimer.schedule(new AuditionTimerTask(), 0, (int) (threadTime * 1000));
    }

    // 播放结束后
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Locked because the playback tick writes playSec on the timer thread.
        synchronized (this) {
            playSec = 0;
        }
        if (playTimer != null) {
            playTimer.cancel();
        }

        // 每次播放结束后要从头开始
        isFirstPlay = true;
        // With isFirstPlay set above, the next play re-prepares the player and starts from zero.
        ivPlay.setImageResource(R.drawable.record_audition_play);
        tvPlay.setText("试听");
        tvCurrentTime.setText(NumUtils.secToTime(0));
        seekBar.setProgress(0);
    }

    // 提醒对话框
    private void remindDialog(final int tag) {
        // 停止媒体  进行其他操作
        mediaPause();

        // A new dialog is built on each call; the tag picks the title and what confirming does,
        // and cancelling changes nothing.
        RemindDialog = new RemindDialog(ChampionAudioRecordActivity.this, R.style.dialog);
        if (tag == TAG_TIME_OUT) {
            RemindDialog.setTitle("录音时间已达上限，做多可录制30分钟。保存录音吗？");
        } else {
            RemindDialog.setTitle("录音未保存，确定放弃吗？");
        }
        RemindDialog.setOnDialogBtnClickListener(new RemindDialog.OnDialogBtnClickListener() {

            @Override
            public void onConfirm() {
                // For TAG_CLOSE the files are deleted only after release has stopped the recorder
                // and player.
                if (tag == TAG_CLOSE) {// 放弃提示
                    // 停止媒体播放，内存回收
                    release();
                    AudioFileUtils.deleteAudio(audioList);
                    finish();
                } else if (tag == TAG_RECORD) {// 重新录音提示
                    againClick();
                } else if (tag == TAG_TIME_OUT) {// 保存录音
                    // Confirming the time-out saves whatever was recorded up to the limit.
                    saveClick();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        RemindDialog.show();
    }


    // 返回击键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same rule as the back icon: confirm when not in NORMAL, otherwise clean
        // up and close. Returning true keeps the default handling from closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCurrentState != STATE_NORMAL) {
                remindDialog(TAG_CLOSE);
            } else {
                release();
                AudioFileUtils.deleteAudio(audioList);
                finish();
            }
            // Handled here: passing Back on would close the screen past the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    // 判断是否是插入耳机
    private void isWireDialog() {
        // The dialog only warns; closing it calls recordClick, so recording also starts without a
        // headset.
        isWireDialog = new SingleBtnDialog(ChampionAudioRecordActivity.this, R.style.dialog);
        isWireDialog.setOnCloseListener(new SingleBtnDialog.OnCloseListener() {

            @Override
            public void onClose() {
                recordClick();
            }
        });
        isWireDialog.show();
    }


    //保存弹框
    private void createSaveDialog(final String filePath) {

        //实例化File方法 此时传进来的文件路径
        final File file = new File(filePath);

        //装载自定义布局层
        View view = LayoutInflater.from(ChampionAudioRecordActivity.this).inflate(R.layout.dialog_record_save, null);

        //自定义该弹框样式
        saveDialog = new Dialog(ChampionAudioRecordActivity.this, R.style.dialog);
        // Not cancelable, so only the two buttons close it; cancelling keeps the joined file as
        // the only entry in audioList.
        saveDialog.setCancelable(false);
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveDialog.setContentView(view);

        //为了下面设置hint 需要用到EditText实例化
        final Button saveCancel = (Button) saveDialog.findViewById(R.id.btn_dialog_save_cancel);
        final Button saveConfirm = (Button) saveDialog.findViewById(R.id.btn_dialog_save_confirm);
        final ImageView ivCancel = (ImageView) saveDialog.findViewById(R.id.iv_edit_cancel);
        final EditText saveName = (EditText) saveDialog.findViewById(R.id.et_save_name);

        //文件名
        final String defaultName;
        // The default name is the file name cut at the first ".amr", so take.amr gives take; names
        // without it are used whole.
        if (file.getName().contains(".amr")) {//文件路径包含.amr
            defaultName = file.getName().substring(0, file.getName().indexOf(".amr"));//取得正确的文件名
        } else {
            defaultName = file.getName();
        }

        //设置默认名字提示
        saveName.setHintTextColor(getResources().getColor(R.color.text_black));
        // The default lives in the hint, not the text, so confirming an empty field still uses it
        // as long as the hint is unchanged.
        saveName.setHint(defaultName);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveName.setText("");
            }
        });
        saveName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the field is emptied after typing, the hint becomes the length notice, so
                // the default no longer applies and an empty confirm is refused.
                if (s.toString().equals("")) {//没输入名字时
                    ivCancel.setVisibility(View.GONE);
                    saveName.setHintTextColor(getResources().getColor(R.color.text_hint));
                    saveName.setHint("名字请控制在20字内");
                } else {    //输入名字
                    ivCancel.setVisibility(View.VISIBLE);
                }
            }
        });
        saveCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
            }
        });

        saveConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //实例化File方法 此时传进来的文件路径
                File file = new File(filePath);

                //判断用户是否输入了文件名，没有输入就默认为原始音频名
                String fileName = saveName.getText().toString().trim();

                //输入为空且选中默认名字
                if (fileName.isEmpty() && saveName.getHint().equals(defaultName)) {
                    // Reached only while the hint still equals the default, that is, before the
                    // field was ever edited back to empty.
                    fileName = defaultName;
                }

                //判断文件名是否为空
                if (!fileName.isEmpty()) {
                    try {
                        LocalVoiceBean voiceInfo = new LocalVoiceBean();
                        // The duration is stored as the text form of the float sec, with the
                        // joined file's path as the location.
                        voiceInfo.setTitle(fileName);//文件名
                        voiceInfo.setFilePath(filePath);//文件路径
                        //录音时长
                        voiceInfo.setDuration("" + sec);

                        // 保存数据库
                        dbUtils = MyAppManager.getMyApp().getDbUtils2();
                        // The handle is closed right after the save. A DbException goes to the
                        // catch below, leaving the dialog open and this screen in place.
                        dbUtils.saveBindingId(voiceInfo);
                        dbUtils.close();

                        //跳转我的界面
                        Bundle bundle = null;
                        // On success the voice list opens and this screen finishes; the joined
                        // file stays on disk because the saved record points to it.
                        skipActivityTo(MyVoiceActivity.class, bundle);
                        saveDialog.dismiss();
                        finish();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("请输入录音名称");
                }
            }
        });

        //显示该布局
        saveDialog.show();
    }

    // 界面重置时暂停
    @Override
    protected void onRestart() {
        super.onRestart();
        // onPause already released the recorder and cleared isRecording but left the state at
        // RECORDING; switching to RECOVER here stops the timer and shows the controls for a paused
        // take.
        if (mCurrentState == STATE_RECORDING) {
            stateChange(STATE_RECOVER);
        }
    }


    // 界面失去焦点时暂停
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends the current segment; its file stays in the list, and the state
        // change waits for onRestart.
        isRecording = false;
        audio.release();
        mediaPause();
    }


    // 界面销毁时执行
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both timers and releases the recorder, player and waveform view through release.
        release();
    }


    // 暂停播放(只在播放状态有效)
    private void mediaPause() {
        // UI changes happen only when the player reports it is playing, so calling this with
        // nothing playing changes nothing.
        if (media.isPlay()) {
            media.mediaPause();
            ivPlay.setImageResource(R.drawable.record_audition_play);
            tvPlay.setText("试听");
        }
    }


    // 释放音频开关各种资源
    private void release() {
        // Returns to NORMAL and zeroes both clocks under the lock shared with the timer tasks;
        // audioList is left to the caller, which deletes or keeps the files.
        isRecording = false;
        stateChange(STATE_NORMAL);
        synchronized (this) {
            sec = 0;
            playSec = 0;
        }
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        if (playTimer != null) {
            playTimer.cancel();
        }
        audio.release();
        media.mediaRelease();
        mSpectraView.release();
    }


    //试听进度定时任务
    class AuditionTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                // The lock is the activity, shared with the main-thread writers of the time fields.
                synchronized (ChampionAudioRecordActivity.this) {
                    // Time advances only while the player is playing, so ticks after a pause or
                    // completion do nothing; each tick adds 0.2 s, so five ticks make one second.
                    if (media.isPlay()) {
                        // 播放状态更新音波
                        playSec += threadTime;
                        // The view update is posted to the main thread, where the handler reads
                        // playSec.
                        handler.sendEmptyMessage(MSG_VOICE_PLAYING_CHANGE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //录音时长定时任务
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                // Time advances only while isRecording is set, which wellPrepared turns on and a
                // pause or onPause turns off; past maxSec the tick posts the time-out message
                // instead of counting.
                synchronized (ChampionAudioRecordActivity.this) {
                    //如果在录制状态
                    if (isRecording) {
                        // 录音时间过长停止录音
                        if (sec > maxSec) {
                            // 发送录音超时
                            handler.sendEmptyMessage(MSG_GET_VOICE_TIME_OUT);
                        } else {//增加定时器时间
                            // 录制状态更新音波
                            sec += threadTime;
                            // Each tick adds 0.2 s, so five ticks make one recorded second; the
                            // handler also samples the input level for the waveform.
                            handler.sendEmptyMessage(MSG_GET_VOICE_AND_TIME);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //更新录音与播放界面
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The handler is created with the activity on the main thread, so it uses the main
            // looper and every case here runs on the UI thread.
            switch (msg.what) {
                case MSG_VOICE_PLAYING_CHANGE://播放
                    tvCurrentTime.setText(NumUtils.secToTime(playSec));//显示时间
                    mSpectraView.updatePlayVisualizer();//音波图
                    // 更新播放进度条
                    seekBar.setProgress((int) (playSec * 10));
                    break;
                case MSG_GET_VOICE_AND_TIME://录制
                    // 更新音波状态 用于录制
                    mSpectraView.updateVisualizer((byte) audio.getVoiceLevel(127));
                    tvMaxTime.setText(NumUtils.secToTime(sec));
                    break;
                case MSG_GET_VOICE_TIME_OUT://录音时间超时
                    // Time-out ends the segment, asks whether to save, and moves to RECOVER so the
                    // timer stops and sec stays at the limit.
                    audio.release();
                    // 提示框
                    remindDialog(TAG_TIME_OUT);
                    // 录音暂停
                    stateChange(STATE_RECOVER);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
}
