/*
 * Turns a press-and-hold gesture into a voice recording. ACTION_DOWN checks the count limit, shows
 * a floating level panel and starts the AudioManager from getInstance, with this button as its
 * stage listener. wellPrepared then marks the take live and starts a 100 ms tick that updates the
 * elapsed time, the bar level and the clock. Finger movement toggles between the recording and
 * want-cancel states, and ACTION_UP picks failure, cancel, too-short or finished before reset
 * returns everything to idle. The touch flags, the tick and the lazily built dialog are shared
 * across these calls, and wellPrepared must arrive before a release for the take to count.
 */
package com.landano.zhinengtoubao.customeview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landano.zhinengtoubao.manager.AudioManager;
import com.landano.zhinengtoubao.util.AudioFileUtils;

/**
 * Hold to record, release to finish. While the finger is down the microphone records through
 * {@link AudioManager} and a small panel shows the level and the time; sliding the finger up off
 * the button and releasing there throws the take away. A finished take goes to
 * {@link AudioFinishRecorderListener#onFinished(float, String)}. When the user already has
 * {@link #setMaxCount(int)} recordings ({@link #setRecordCount(int)}), pressing only calls
 * {@link AudioOnTooMuchListener#OnTooMuch()}.
 * <p>
 * Touches are handled in onTouchEvent, so a screen's own OnTouchListener must return false.
 */
public class AudioRecorderButton extends Button implements AudioManager.AudioStageListener {

    /**
     * Button states; changeState maps each one to the button label and the panel hint.
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_CANCEL = 3;

    /** Shorter takes are discarded. */
    private static final float MIN_SECONDS = 0.8f;
    /**
     * Interval of the tick that refreshes time and level, and also its first delay after
     * wellPrepared.
     */
    private static final int TICK_MS = 100;
    /**
     * Number of bars in the panel, and the range passed to getVoiceLevel.
     */
    private static final int LEVELS = 7;

    private int mState = STATE_NORMAL;
    /** True from a press that started a take until its release. */
    private boolean mPressedToRecord;
    /** True once AudioManager reported the take is recording. */
    private boolean isRecording;
    /**
     * Taken from elapsedRealtime at wellPrepared, so the clock ignores wall-clock changes and
     * leaves out the time spent preparing.
     */
    private long mStartTime;
    /**
     * Seconds of the current take as last computed by the tick, not at the moment of release; it
     * stays 0 until the first tick runs.
     */
    private float mTime;
    private int mRecordCount;
    /**
     * No limit until setMaxCount is called.
     */
    private int mMaxCount = Integer.MAX_VALUE;
    /**
     * Vertical slack beyond the button's top and bottom, 50 dp in pixels, before a move counts as
     * cancelling.
     */
    private int mCancelDistance;

    /**
     * Obtained on each press and null until the first one, hence the null checks in the failure
     * and cancel paths.
     */
    private AudioManager mAudioManager;
    private AudioFinishRecorderListener mFinishListener;
    private AudioOnTooMuchListener mTooMuchListener;
    private Handler mHandler;

    /**
     * Built once by createDialog and then reused; the three views below belong to it and are null
     * until then.
     */
    private Dialog mDialog;
    private LevelView mLevelView;
    private TextView mHintText;
    private TextView mTimeText;

    public interface AudioFinishRecorderListener {
        /**
         * @param seconds  length of the take
         * @param filePath the recorded file
         */
        void onFinished(float seconds, String filePath);
    }

    public interface AudioOnTooMuchListener {
        /** The user pressed while already holding the maximum number of recordings. */
        void OnTooMuch();
    }

    public AudioRecorderButton(Context context) {
        super(context);
        init();
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioRecorderButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mHandler = new Handler();
        // At density 2 this is 100 px.
        mCancelDistance = (int) (50 * getResources().getDisplayMetrics().density);
        setText("按住 录音");
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mFinishListener = listener;
    }

    public void setAudioTooMuchListener(AudioOnTooMuchListener listener) {
        mTooMuchListener = listener;
    }

    /** How many recordings the user has now. */
    public void setRecordCount(int count) {
        mRecordCount = count;
    }

    /** How many recordings the user may have. */
    public void setMaxCount(int count) {
        mMaxCount = count;
    }

    /**
     * Stage callback from the AudioManager this button registers on ACTION_DOWN; a release counts
     * as a take only after it has run.
     */
    @Override
    public void wellPrepared() {
        isRecording = true;
        mStartTime = SystemClock.elapsedRealtime();
        mTime = 0;
        // Removing the tick first keeps a single tick chain alive if this is called again.
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, TICK_MS);
    }

    /** Updates time and level while recording. */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Ends the chain once reset has cleared the flag, even if a post slipped through.
            if (!isRecording) {
                return;
            }
            // E.g. 2350 ms after wellPrepared gives 2.35 s, shown as 00:02.
            mTime = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
            if (mLevelView != null) {
                mLevelView.setLevel(mAudioManager.getVoiceLevel(LEVELS));
            }
            if (mTimeText != null) {
                mTimeText.setText(formatTime(mTime));
            }
            // Reposts itself; reset is what removes it.
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button falls back to the default handling and never records.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // E.g. max 3 and count 3: nothing records. The press is still consumed, and with
                // mPressedToRecord false the later MOVE and UP are ignored.
                if (mRecordCount >= mMaxCount) {
                    mPressedToRecord = false;
                    if (mTooMuchListener != null) {
                        mTooMuchListener.OnTooMuch();
                    }
                    return true;
                }
                mPressedToRecord = true;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the gesture away mid-hold, which would
                    // end the take with ACTION_CANCEL.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // State and panel come first so the user sees feedback while the recorder is still
                // preparing.
                changeState(STATE_RECORDING);
                showDialog();
                mAudioManager = AudioManager.getInstance(AudioFileUtils.recDir);
                mAudioManager.setOnAudioStageListener(this);
                mAudioManager.prepareAudio();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves before wellPrepared are ignored, so the state stays RECORDING until the
                // take is live.
                if (mPressedToRecord && isRecording) {
                    changeState(wantToCancel(x, y) ? STATE_WANT_CANCEL : STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mPressedToRecord) {
                    break;
                }
                if (!isRecording) {
                    // The recorder never started, e.g. without the microphone permission.
                    if (mAudioManager != null) {
                        mAudioManager.cancel();
                    }
                    dismissDialog();
                    Toast.makeText(getContext(), "录音失败，请检查是否已开启录音权限", Toast.LENGTH_SHORT).show();
                } else if (mState == STATE_WANT_CANCEL) {
                    mAudioManager.cancel();
                    dismissDialog();
                } else if (mTime < MIN_SECONDS) {
                    mAudioManager.cancel();
                    showTooShort();
                } else {
                    // The listener gets the same tick-based length that passed the check above,
                    // and the path is read after release.
                    mAudioManager.release();
                    dismissDialog();
                    if (mFinishListener != null) {
                        mFinishListener.onFinished(mTime, mAudioManager.getCurrentFilePath());
                    }
                }
                // Runs on every branch above, stopping the tick and restoring the idle label.
                reset();
                break;
            // The system took the gesture away; any take in progress is discarded without notice.
            case MotionEvent.ACTION_CANCEL:
                if (mPressedToRecord) {
                    if (mAudioManager != null) {
                        mAudioManager.cancel();
                    }
                    dismissDialog();
                    reset();
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps MOVE and UP coming to this view. Because super is not called
        // here, touches do not fire click listeners on the button.
        return true;
    }

    private boolean wantToCancel(int x, int y) {
        // Any horizontal exit cancels, while vertically the finger must go mCancelDistance beyond
        // an edge. E.g. height 120 and distance 100: y = -101 cancels, y = 220 does not.
        return x < 0 || x > getWidth() || y < -mCancelDistance || y > getHeight() + mCancelDistance;
    }

    private void reset() {
        mHandler.removeCallbacks(mTick);
        isRecording = false;
        mPressedToRecord = false;
        mTime = 0;
        changeState(STATE_NORMAL);
    }

    private void changeState(int state) {
        // Skips repeated MOVE events that keep the same state, so the texts are not reset on every
        // move.
        if (mState == state) {
            return;
        }
        mState = state;
        switch (state) {
            case STATE_NORMAL:
                setText("按住 录音");
                break;
            case STATE_RECORDING:
                setText("松开 结束");
                if (mHintText != null) {
                    mHintText.setText("手指上滑，取消录音");
                    mHintText.setTextColor(0xFFFFFFFF);
                }
                break;
            case STATE_WANT_CANCEL:
                setText("松开手指，取消录音");
                if (mHintText != null) {
                    mHintText.setText("松开手指，取消录音");
                    mHintText.setTextColor(0xFFFF6666);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a take still held when the view leaves the window, and closes the panel so it does
        // not outlive the view.
        if (mPressedToRecord && mAudioManager != null) {
            mAudioManager.cancel();
        }
        reset();
        dismissDialog();
        super.onDetachedFromWindow();
    }

    private static String formatTime(float seconds) {
        int total = (int) seconds;
        // Whole seconds only: 75.9 s gives total 75, shown as 01:15.
        return String.format("%02d:%02d", total / 60, total % 60);
    }

    // ------------------------------------------------------------ level panel

    private void showDialog() {
        // The lines below need the views that createDialog creates, so it must run first.
        if (mDialog == null) {
            createDialog();
        }
        // Restores what the last take left behind, including the bars that showTooShort hid.
        mLevelView.setLevel(1);
        mTimeText.setText(formatTime(0));
        mHintText.setText("手指上滑，取消录音");
        mHintText.setTextColor(0xFFFFFFFF);
        mLevelView.setVisibility(View.VISIBLE);
        try {
            mDialog.show();
        } catch (RuntimeException e) {
            // The window may already be gone.
            e.printStackTrace();
        }
    }

    private void showTooShort() {
        // Without a visible panel, e.g. if show failed, a toast carries the message instead.
        if (mDialog == null || !mDialog.isShowing()) {
            Toast.makeText(getContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
            return;
        }
        mLevelView.setVisibility(View.GONE);
        mHintText.setText("录音时间过短");
        mHintText.setTextColor(0xFFFFFFFF);
        // reset runs right after this, so the panel stays for one second unless a new press has
        // started, in which case that press keeps it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mPressedToRecord) {
                    dismissDialog();
                }
            }
        }, 1000);
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void createDialog() {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xB3000000);
        background.setCornerRadius(10 * density);
        panel.setBackgroundDrawable(background);

        mTimeText = new TextView(context);
        mTimeText.setTextColor(0xFFFFFFFF);
        mTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        panel.addView(mTimeText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mLevelView = new LevelView(context);
        LinearLayout.LayoutParams levelParams = new LinearLayout.LayoutParams((int) (100 * density), (int) (60 * density));
        levelParams.topMargin = (int) (10 * density);
        panel.addView(mLevelView, levelParams);

        mHintText = new TextView(context);
        mHintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        hintParams.topMargin = (int) (10 * density);
        panel.addView(mHintText, hintParams);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(panel);
        // The back key cannot close the panel while a finger is held.
        mDialog.setCancelable(false);
        Window window = mDialog.getWindow();
        if (window != null) {
            // Transparent window, so only the rounded panel shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.CENTER);
            // The screen behind is not darkened.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // The finger stays on the button: the panel takes neither touches nor focus.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /** Rising bars, as many lit as the current voice level (1..LEVELS). */
    private static class LevelView extends View {
        private final Paint litPaint;
        private final Paint dimPaint;
        private int level = 1;

        LevelView(Context context) {
            super(context);
            litPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            litPaint.setColor(0xFFFFFFFF);
            dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dimPaint.setColor(0x40FFFFFF);
        }

        /**
         * Clamps to 1..LEVELS, so 0 becomes 1 and 9 becomes 7; at least one bar always stays lit.
         */
        void setLevel(int level) {
            this.level = Math.max(1, Math.min(LEVELS, level));
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // E.g. width 100 px: each slot is about 14.3 px with an 8.6 px bar centred in it. Bar
            // i is (i + 1)/7 of the height, so level 3 lights the three shortest.
            float slot = (float) getWidth() / LEVELS;
            float barWidth = slot * 0.6f;
            for (int i = 0; i < LEVELS; i++) {
                float barHeight = getHeight() * (i + 1) / (float) LEVELS;
                float left = i * slot + (slot - barWidth) / 2;
                canvas.drawRect(left, getHeight() - barHeight, left + barWidth, getHeight(),
                        i < level ? litPaint : dimPaint);
            }
        }
    }
}
