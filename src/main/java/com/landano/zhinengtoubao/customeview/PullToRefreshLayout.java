/*
 * Wraps one content view so it can be dragged down past its top to trigger a refresh, or up past
 * its bottom to trigger a load, with a head and a foot view that follow the drag.
 * dispatchTouchEvent turns finger movement into pullDownY or pullUpY and walks a small state
 * machine whose visuals changeState sets; onLayout places head, content and foot from those
 * offsets. On release, the backStep runnable slides the offset back on the main thread, parking at
 * the head or foot height while work runs. The caller's finish call moves to DONE, keeps the
 * result visible for a moment through resultShown, then slides back.
 */
package com.landano.zhinengtoubao.customeview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;

/**
 * Pull down to refresh, pull up to load more. Holds one content view from XML that implements
 * {@link Pullable} (e.g. {@link PullableListView}); the head (refresh_head) and foot (load_more)
 * views are added by the layout itself. The caller ends a refresh or a load with
 * {@link #refreshFinish(int)} / {@link #loadmoreFinish(int)}: 0 = done, anything else = failed.
 */
public class PullToRefreshLayout extends RelativeLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * One shared state covers both directions, so a new pull-down cannot start while LOADING and a
     * new pull-up cannot start while REFRESHING.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** Time the result text stays visible before the head/foot slides back. */
    private static final int RESULT_SHOW_TIME = 800;
    /**
     * Interval in ms between slide-back steps; each step's distance is computed in backStep.
     */
    private static final int FRAME_DELAY = 10;

    private int state = INIT;
    private OnRefreshListener mListener;
    private OnBackgroundListener mBackgroundListener;

    /** Offset of the content while pulled down (>= 0) or up (<= 0). */
    private float pullDownY = 0;
    /**
     * Negative while pulled up. Each pull branch in dispatchTouchEvent starts only when the other
     * offset is zero, so at most one of pullDownY and pullUpY is non-zero.
     */
    private float pullUpY = 0;
    /**
     * Release threshold; each layout replaces it with the head's measured height (at least 1), so
     * 200 applies only before the first layout. loadmoreDist does the same with the foot.
     */
    private float refreshDist = 200;
    private float loadmoreDist = 200;
    /**
     * Y of the previous event; each move is applied as the difference to it.
     */
    private float lastY;
    /** Finger-to-offset ratio; grows with the offset so pulling gets harder. */
    private float radio = 2;
    /** -1 after a second finger came down, so the next move is skipped (no jump). */
    private int mEvents;
    /**
     * True from the first pulling move until the finger lifts; resultShown does not start the
     * slide while it is set, and backStep only parks at head or foot height when it is clear.
     */
    private boolean isTouch = false;
    /**
     * Per-gesture permissions, reset on every ACTION_DOWN; one is cleared when a pull is pushed
     * back to zero, so the rest of that move goes to the content.
     */
    private boolean canPullDown = true;
    private boolean canPullUp = true;
    /** Set by setCanPullDown, e.g. false while a banner inside is being swiped. */
    private boolean pullDownEnabled = true;

    private View refreshView;
    private View pullView;
    private TextView refreshStateTextView;
    private View refreshingView;

    private View loadmoreView;
    private View pullUpView;
    private TextView loadStateTextView;
    private View loadingView;

    private View pullableView;
    /**
     * Guards addHeadAndFoot so a repeated onFinishInflate does not add the head and foot twice.
     */
    private boolean headAndFootAdded = false;

    private RotateAnimation rotateAnimation;
    private Handler handler;
    /**
     * Cleared by stopBack so that a backStep run already queued returns at once instead of moving
     * the offset.
     */
    private boolean backRunning = false;
    /** True while a finished refresh/load still shows its result text. */
    private boolean resultPending = false;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * Lets the screen restyle the head and foot: called once for each with the view whose
     * background to set and the state TextView whose text colour to set.
     */
    public interface OnBackgroundListener {
        void onBackgroundListener(View viewBackground, View viewTextColor);
    }

    public PullToRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // backStep and resultShown change views and request layout, so they are posted to the main
        // looper.
        handler = new Handler(Looper.getMainLooper());
        // Flips an arrow half a turn about its centre in 150 ms and keeps the end pose; the head
        // and foot arrows share this one animation.
        rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(150);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this as parent only for layout params and not attached yet; addHeadAndFoot
        // adds both once the XML children exist.
        refreshView = inflater.inflate(R.layout.refresh_head, this, false);
        loadmoreView = inflater.inflate(R.layout.load_more, this, false);
        pullView = refreshView.findViewById(R.id.pull_icon);
        refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
        refreshingView = refreshView.findViewById(R.id.refreshing_icon);
        pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
        loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
        loadingView = loadmoreView.findViewById(R.id.loading_icon);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML children exist only now, so the content view can be found.
        addHeadAndFoot();
    }

    private void addHeadAndFoot() {
        if (headAndFootAdded) {
            return;
        }
        headAndFootAdded = true;
        // The content is the first child that can tell whether it may be pulled.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                pullableView = getChildAt(i);
                break;
            }
        }
        // With no Pullable child, the first child becomes the content, but contentCanPullDown and
        // contentCanPullUp then return false, so no pull ever starts.
        if (pullableView == null && getChildCount() > 0) {
            pullableView = getChildAt(0);
        }
        // Both keep the size their layout files give them.
        addView(refreshView, 0);
        // The head becomes child 0 and the foot the last child; onLayout then sets all three
        // positions itself after RelativeLayout's own pass.
        addView(loadmoreView);
        changeState(INIT);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setOnBackgroundListener(OnBackgroundListener listener) {
        mBackgroundListener = listener;
        // Called right away for the head and then the foot, so setting a listener restyles both at
        // once.
        if (mBackgroundListener != null) {
            mBackgroundListener.onBackgroundListener(refreshView, refreshStateTextView);
            mBackgroundListener.onBackgroundListener(loadmoreView, loadStateTextView);
        }
    }

    /** Turns pull-down on or off; an ongoing pull or refresh is not affected. */
    public void setCanPullDown(boolean canPullDown) {
        pullDownEnabled = canPullDown;
    }

    /** Ends a refresh: 0 shows success, anything else failure, then the head slides back. */
    public void refreshFinish(int refreshResult) {
        // The spinner is hidden even when the call is then ignored.
        refreshingView.setVisibility(View.GONE);
        // Ignored when no refresh is running and the head is already out of view, e.g. a second
        // call after the slide-back has finished.
        if (state != REFRESHING && pullDownY <= 0) {
            return;
        }
        refreshStateTextView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        finishWithResult(pullDownY > 0);
    }

    /** Ends a load: 0 shows success, anything else failure, then the foot slides back. */
    public void loadmoreFinish(int refreshResult) {
        loadingView.setVisibility(View.GONE);
        if (state != LOADING && pullUpY >= 0) {
            return;
        }
        loadStateTextView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        finishWithResult(pullUpY < 0);
    }

    /**
     * If the head or foot is already out of view, the state goes straight to INIT; otherwise the
     * result text stays up for RESULT_SHOW_TIME before resultShown slides back.
     */
    private void finishWithResult(boolean visible) {
        state = DONE;
        // Drops a pending earlier result, so two quick finishes slide back only once, after the
        // latest one.
        handler.removeCallbacks(resultShown);
        if (visible) {
            resultPending = true;
            handler.postDelayed(resultShown, RESULT_SHOW_TIME);
        } else {
            resultPending = false;
            changeState(INIT);
        }
    }

    /** Slides the head/foot back once the result text has been shown for a while. */
    private final Runnable resultShown = new Runnable() {
        @Override
        public void run() {
            resultPending = false;
            // While a finger is down, nothing moves here; because resultPending is now false, the
            // release in dispatchTouchEvent starts the slide instead.
            if (state == DONE && !isTouch) {
                startBack();
            }
        }
    };

    /**
     * Sets the state and its head and foot visuals. DONE only changes the state, keeping the
     * result text and hidden spinner that the finish method set.
     */
    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                refreshStateTextView.setText("下拉刷新");
                pullView.clearAnimation();
                pullView.setVisibility(View.VISIBLE);
                refreshingView.setVisibility(View.GONE);
                loadStateTextView.setText("上拉加载更多");
                pullUpView.clearAnimation();
                pullUpView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                break;
            case RELEASE_TO_REFRESH:
                refreshStateTextView.setText("释放立即刷新");
                pullView.startAnimation(rotateAnimation);
                break;
            case REFRESHING:
                pullView.clearAnimation();
                pullView.setVisibility(View.INVISIBLE);
                refreshingView.setVisibility(View.VISIBLE);
                refreshStateTextView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                loadStateTextView.setText("释放立即加载");
                pullUpView.startAnimation(rotateAnimation);
                break;
            case LOADING:
                pullUpView.clearAnimation();
                pullUpView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                loadStateTextView.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    /** Allows both directions again for the next gesture. */
    private void releasePull() {
        canPullDown = true;
        canPullUp = true;
    }

    /**
     * A content view that is not Pullable can never be pulled.
     */
    private boolean contentCanPullDown() {
        return pullableView instanceof Pullable && ((Pullable) pullableView).canPullDown();
    }

    private boolean contentCanPullUp() {
        return pullableView instanceof Pullable && ((Pullable) pullableView).canPullUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // A new touch stops any slide-back mid-way, so the finger picks up the head or
                // foot where it is.
                stopBack();
                mEvents = 0;
                releasePull();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // With another finger involved, lastY may belong to a different pointer, so the
                // next move only updates lastY instead of pulling.
                mEvents = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Recorded before moving, so a pull pushed back to zero still gets one last
                // layout.
                boolean wasPulled = pullDownY > 0 || pullUpY < 0;
                if (mEvents == 0) {
                    // Finger travel is divided by radio: at the start radio is 2, so 100 px of
                    // finger moves the content 50 px.
                    float dy = (ev.getY() - lastY) / radio;
                    // Pull-down continues if already pulled, or starts only when not pulled up,
                    // when enabled and allowed for this gesture, when no load is running and when
                    // the content is at its top.
                    if (pullDownY > 0 || (pullUpY == 0 && pullDownEnabled && canPullDown
                            && state != LOADING && contentCanPullDown())) {
                        // Clamped to the range 0 to the view height.
                        pullDownY = Math.max(0, Math.min(getMeasuredHeight(), pullDownY + dy));
                        if (pullDownY == 0 && dy < 0) {
                            // Pushed back to the start: hand the rest of the move to the content.
                            canPullDown = false;
                            canPullUp = true;
                        }
                        isTouch = true;
                    } else if (pullUpY < 0 || (pullDownY == 0 && canPullUp && state != REFRESHING
                            && contentCanPullUp())) {
                        // The mirror of pull-down, clamped to the range -height to 0.
                        pullUpY = Math.min(0, Math.max(-getMeasuredHeight(), pullUpY + dy));
                        if (pullUpY == 0 && dy > 0) {
                            canPullDown = true;
                            canPullUp = false;
                        }
                        isTouch = true;
                    } else {
                        // Neither direction applies: both are re-enabled so the content scrolls
                        // and a later move can still start a pull.
                        releasePull();
                    }
                } else {
                    mEvents = 0;
                }
                lastY = ev.getY();
                float total = pullDownY + Math.abs(pullUpY);
                if (getMeasuredHeight() > 0) {
                    // radio = 2 + 2·tan(π/2·total/height), with total capped at 99% of the height
                    // to stay clear of tan's pole. E.g. height 1000 and total 500 give tan(π/4) =
                    // 1, so radio is 4 and the content follows a quarter of the finger.
                    radio = (float) (2 + 2 * Math.tan(Math.PI / 2 / getMeasuredHeight() * Math.min(total, getMeasuredHeight() * 0.99f)));
                }
                if (wasPulled || pullDownY > 0 || pullUpY < 0) {
                    requestLayout();
                }
                if (pullDownY > 0) {
                    // Moving back under refreshDist drops the release hint; DONE also returns to
                    // INIT here, so a new pull can start while a result is showing.
                    if (pullDownY <= refreshDist && (state == RELEASE_TO_REFRESH || state == DONE)) {
                        changeState(INIT);
                    }
                    if (pullDownY >= refreshDist && state == INIT) {
                        changeState(RELEASE_TO_REFRESH);
                    }
                } else if (pullUpY < 0) {
                    if (-pullUpY <= loadmoreDist && (state == RELEASE_TO_LOAD || state == DONE)) {
                        changeState(INIT);
                    }
                    if (-pullUpY >= loadmoreDist && state == INIT) {
                        changeState(RELEASE_TO_LOAD);
                    }
                } else if (state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
                    changeState(INIT);
                }
                // The threshold is 8 px of combined offset; the event is changed in place before
                // super.dispatchTouchEvent, so children receive a cancel for each such move.
                if (total > 8) {
                    // While pulling, the content must not scroll or take the touch as a click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouch = false;
                // The listener runs synchronously, so it may call refreshFinish before the
                // slide-back below starts.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                }
                // Skips the slide only while a finished result is still showing, because
                // resultShown will start it. In REFRESHING or LOADING, backStep parks at the head
                // or foot height.
                if ((pullDownY > 0 || pullUpY < 0) && !(state == DONE && resultPending)) {
                    startBack();
                }
                break;
            default:
                break;
        }
        // Children get the event, possibly turned into a cancel, but their return value is
        // ignored.
        super.dispatchTouchEvent(ev);
        return true;
    }

    // ------------------------------------------------------------ slide back

    private final Runnable backStep = new Runnable() {
        @Override
        public void run() {
            if (!backRunning) {
                return;
            }
            float total = pullDownY + Math.abs(pullUpY);
            float height = Math.max(1, getMeasuredHeight());
            // The step grows with the offset: at zero it is 8 px per frame, and at half the height
            // tan(π/4) = 1 gives 13 px.
            float speed = (float) (8 + 5 * Math.tan(Math.PI / 2 / height * Math.min(total, height * 0.99f)));
            boolean stop = false;
            if (!isTouch) {
                // Stop at the head/foot height while the refresh or load is running.
                if (state == REFRESHING && pullDownY <= refreshDist) {
                    pullDownY = refreshDist;
                    stop = true;
                } else if (state == LOADING && -pullUpY <= loadmoreDist) {
                    pullUpY = -loadmoreDist;
                    stop = true;
                }
            }
            if (!stop) {
                if (pullDownY > 0) {
                    pullDownY = Math.max(0, pullDownY - speed);
                } else if (pullUpY < 0) {
                    pullUpY = Math.min(0, pullUpY + speed);
                }
                // Only a slide that reaches zero outside a running refresh or load resets the
                // state; DONE becomes INIT here.
                if (pullDownY == 0 && pullUpY == 0) {
                    stop = true;
                    if (state != REFRESHING && state != LOADING) {
                        changeState(INIT);
                    }
                }
            }
            requestLayout();
            if (stop) {
                backRunning = false;
            } else {
                handler.postDelayed(this, FRAME_DELAY);
            }
        }
    };

    /**
     * stopBack first, so only one backStep chain is ever queued.
     */
    private void startBack() {
        stopBack();
        backRunning = true;
        handler.post(backStep);
    }

    private void stopBack() {
        backRunning = false;
        handler.removeCallbacks(backStep);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopBack();
        handler.removeCallbacks(resultShown);
        // Detaching drops the queued callbacks, so a pending result or a DONE state is reset and
        // the offsets zeroed right away.
        if (resultPending || state == DONE) {
            // Nothing will slide it back while detached: put the content back now.
            resultPending = false;
            pullDownY = 0;
            pullUpY = 0;
            changeState(INIT);
        }
        super.onDetachedFromWindow();
    }

    // ------------------------------------------------------------ layout

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pullableView == null) {
            return;
        }
        // Tying the thresholds to the head and foot heights means release becomes possible once
        // the head or foot is fully shown.
        refreshDist = Math.max(1, refreshView.getMeasuredHeight());
        loadmoreDist = Math.max(1, loadmoreView.getMeasuredHeight());
        // Only one offset is non-zero, so their sum is the signed shift; positive moves everything
        // down.
        int offset = (int) (pullDownY + pullUpY);
        int width = r - l;
        // The head sits just above the content; e.g. with a 150 px head and a 60 px offset it
        // spans -90 to 60.
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(), width, offset);
        // The content keeps the left edge and size from super.onLayout and only moves vertically
        // by the offset plus top padding.
        pullableView.layout(pullableView.getLeft(), offset + getPaddingTop(),
                pullableView.getLeft() + pullableView.getMeasuredWidth(),
                offset + getPaddingTop() + pullableView.getMeasuredHeight());
        int contentBottom = offset + getPaddingTop() + pullableView.getMeasuredHeight();
        // The foot sits directly below the content's bottom edge.
        loadmoreView.layout(0, contentBottom, width, contentBottom + loadmoreView.getMeasuredHeight());
    }
}
