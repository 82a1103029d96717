/*
 * Pager that shows one adapter item at a time: at most three children, the current item and its
 * neighbours, lie side by side one view width apart in mLoadedViews, and scrollX picks which is on
 * screen. A slide starts in snapToScreen, computeScroll steps the Scroller, and completeSnap then
 * moves both indexes, recycles the child that fell out of range and loads the new neighbour.
 * reloadViews rebuilds the window from scratch for adapter changes, setSelection and the wrap to
 * the first item. A self-repeating Handler message drives the timed slides, paused while touched
 * or detached, and the indicator is told scroll offsets and switches in real positions.
 */
package com.landano.zhinengtoubao.customeview;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Banner pager: an AdapterView that shows one adapter item at a time and slides between items
 * with a Scroller, by swiping or on a timer (startAutoFlowTimer).
 * <p>
 * Only the current item and its two neighbours are kept as children. Banner adapters may report a
 * very large count and map positions with {@code position % size}; callers then pass the real
 * item count to {@link #setmSideBuffer(int)}, and item clicks and the indicator receive the real
 * position (adapter position modulo that count). With a plain adapter the count is its own size.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * Fling speed, in pixels per second, past which a release moves one item whatever the distance
     * dragged.
     */
    private static final int SNAP_VELOCITY = 1000;
    private static final int INVALID_SCREEN = -1;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    private static final int MSG_AUTO_FLOW = 1;
    /** Cap on the slide animation, in ms. */
    private static final int MAX_SNAP_DURATION = 600;

    /** Children in screen order; the current item is at mCurrentBufferIndex. */
    private LinkedList<View> mLoadedViews;
    /** Views taken off screen, handed back to the adapter as convertView. */
    private List<View> mRecycledViews;
    /**
     * 0 when the first adapter item is shown, else 1 while the window has an item on both sides.
     */
    private int mCurrentBufferIndex;
    /**
     * Adapter position of the shown item; with a large-count banner adapter it can exceed the real
     * count.
     */
    private int mCurrentAdapterIndex;
    /** Number of real items (the callers' banner count); 0 means "the adapter's count". */
    private int mSideBuffer = 0;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchState = TOUCH_STATE_REST;
    private float mLastMotionX;
    private float mDownX;
    private float mDownY;
    /**
     * Down time of the last handled ACTION_DOWN, so onDown acts once when the same down reaches
     * both onInterceptTouchEvent and onTouchEvent.
     */
    private long mLastDownTime = -1;
    /** True once the finger moved beyond the touch slop in any direction: no tap then. */
    private boolean mMoved;
    private int mTouchSlop;
    private int mMaximumVelocity;
    /**
     * Buffer index a slide is heading to; INVALID_SCREEN when no slide awaits completeSnap.
     */
    private int mNextScreen = INVALID_SCREEN;
    /**
     * Buffer index target minus current at slide start: positive next, negative previous, 0 back
     * to the same item.
     */
    private int mLastScrollDirection;

    private Adapter mAdapter;
    private DataSetObserver mDataSetObserver;
    private FlowIndicator mIndicator;

    private long mTimeSpan = 3000;
    /** True once startAutoFlowTimer was called; the timer pauses while touched or detached. */
    private boolean mAutoFlow;
    /**
     * Set from down to the end of the touch; showNext and scheduleAutoFlow do nothing meanwhile.
     */
    private boolean mTouching;
    private Handler mHandler;

    public interface ViewSwitchListener {
        /**
         * @param view     the view now shown
         * @param position its real position (see the class comment)
         */
        void onSwitched(View view, int position);
    }

    public ViewFlow(Context context) {
        super(context);
        init();
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mLoadedViews = new LinkedList<View>();
        mRecycledViews = new ArrayList<View>();
        mScroller = new Scroller(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // Each message slides one step and queues the next one, so the timer keeps itself going.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_AUTO_FLOW) {
                    showNext();
                    scheduleAutoFlow();
                }
                return true;
            }
        });
    }

    /** Sets the number of real items behind the adapter (the banner count). */
    public void setmSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
        // An indicator that is also a View is laid out again, since getViewsCount now returns the
        // new count.
        if (mIndicator instanceof View) {
            ((View) mIndicator).requestLayout();
            ((View) mIndicator).invalidate();
        }
        // The real position of the shown item depends on the count, so it is sent again.
        notifySwitched();
    }

    /** Interval of the automatic slide, in ms. */
    public void setTimeSpan(long timeSpan) {
        mTimeSpan = timeSpan;
    }

    /** Starts sliding to the next item every time span; restarts the count if already running. */
    public void startAutoFlowTimer() {
        mAutoFlow = true;
        scheduleAutoFlow();
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        if (mIndicator != null) {
            mIndicator.setViewFlow(this);
            notifySwitched();
        }
    }

    /** Number of real items: the value given to setmSideBuffer, else the adapter's count. */
    public int getViewsCount() {
        if (mSideBuffer > 0) {
            return mSideBuffer;
        }
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private int getRealPosition(int adapterPosition) {
        // Example: with 4 real items, adapter position 9 is real position 1.
        return mSideBuffer > 0 ? adapterPosition % mSideBuffer : adapterPosition;
    }

    private int getAdapterCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    // ------------------------------------------------------------------ AdapterView

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter stops calling reloadViews on this view.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        // Views of the old adapter are neither kept on screen nor offered as convertView to the
        // new one.
        mRecycledViews.clear();
        mLoadedViews.clear();
        removeAllViewsInLayout();
        if (mAdapter != null) {
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Stays at the current position; reloadViews clamps it if the data shrank.
                    reloadViews(mCurrentAdapterIndex);
                }

                @Override
                public void onInvalidated() {
                    reloadViews(mCurrentAdapterIndex);
                }
            };
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // A new adapter always starts at its first item.
        reloadViews(0);
    }

    @Override
    public View getSelectedView() {
        // The buffer is empty when the adapter has no items.
        if (mCurrentBufferIndex >= 0 && mCurrentBufferIndex < mLoadedViews.size()) {
            return mLoadedViews.get(mCurrentBufferIndex);
        }
        return null;
    }

    @Override
    public int getSelectedItemPosition() {
        return mCurrentAdapterIndex;
    }

    /** Shows the given adapter position at once, without sliding. */
    @Override
    public void setSelection(int position) {
        reloadViews(position);
    }

    /** Drops every child and loads the given position (clamped) and its neighbours. */
    private void reloadViews(int position) {
        mNextScreen = INVALID_SCREEN;
        mScroller.forceFinished(true);
        // The old children become convertView candidates for the views loaded below.
        for (View view : mLoadedViews) {
            mRecycledViews.add(view);
        }
        mLoadedViews.clear();
        removeAllViewsInLayout();
        int count = getAdapterCount();
        if (count == 0) {
            mCurrentAdapterIndex = 0;
            mCurrentBufferIndex = 0;
            scrollTo(0, 0);
            requestLayout();
            invalidate();
            return;
        }
        // Example: count 5, position 7 clamps to 4; positions 3 and 4 are loaded and the buffer
        // index is 1.
        position = Math.max(0, Math.min(position, count - 1));
        mCurrentAdapterIndex = position;
        for (int i = Math.max(0, position - 1); i <= Math.min(count - 1, position + 1); i++) {
            mLoadedViews.addLast(makeAndAddView(i, true));
            if (i == position) {
                mCurrentBufferIndex = mLoadedViews.size() - 1;
            }
        }
        // Recycled views not reused by this reload are dropped.
        mRecycledViews.clear();
        layoutLoadedViews();
        // Before the first layout the width is 0; onLayout then scrolls again with the real width.
        scrollTo(mCurrentBufferIndex * getWidth(), 0);
        requestLayout();
        invalidate();
        notifySwitched();
    }

    private View makeAndAddView(int position, boolean addToEnd) {
        // Takes the last recycled view as convertView, or none.
        View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(mRecycledViews.size() - 1);
        View child = mAdapter.getView(position, convertView, this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The adapter may return a view still in another parent or already a child here; a view
        // can have only one parent, so it is detached before being added.
        if (child.getParent() != null && child.getParent() != this && child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        if (child.getParent() == this) {
            removeViewInLayout(child);
        }
        // -1 appends at the end; 0 inserts before every other child.
        addViewInLayout(child, addToEnd ? -1 : 0, params, true);
        return child;
    }

    // ------------------------------------------------------------------ measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width falls back to the screen width.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
            for (View child : mLoadedViews) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        } else {
            // wrap_content: as tall as the tallest loaded item.
            int maxHeight = 0;
            for (View child : mLoadedViews) {
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                // lp.height is honoured, so an item with a fixed height keeps it.
                int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                        getPaddingTop() + getPaddingBottom(), lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height);
                child.measure(childWidthSpec, childHeightSpec);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
            height = maxHeight + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                // An AT_MOST limit caps the tallest item's height.
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutLoadedViews();
        // Only realigned when idle, so layout passes during a drag or a slide don't make the
        // content jump.
        if (mScroller.isFinished() && mTouchState == TOUCH_STATE_REST) {
            scrollTo(mCurrentBufferIndex * getWidth(), 0);
        }
    }

    /** Places the loaded views side by side, one ViewFlow width each. */
    private void layoutLoadedViews() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0) {
            return;
        }
        int childWidth = width - getPaddingLeft() - getPaddingRight();
        int childHeight = height - getPaddingTop() - getPaddingBottom();
        int childLeft = getPaddingLeft();
        for (View child : mLoadedViews) {
            if (child.getVisibility() != View.GONE) {
                if (child.isLayoutRequested() || child.getMeasuredWidth() != childWidth
                        || child.getMeasuredHeight() != childHeight) {
                    child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY));
                }
                // Buffer index k sits at k view widths, so it fills the view at scrollX k * width;
                // with width 1080, index 1 shows at scrollX 1080.
                child.layout(childLeft, getPaddingTop(), childLeft + childWidth, getPaddingTop() + childHeight);
            }
            // Advanced even for GONE children so slots stay tied to buffer indexes.
            childLeft += width;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A pending slide is finished and the scroll redone for the new width, since old offsets
        // were multiples of the old width.
        if (w != oldw) {
            mScroller.forceFinished(true);
            completeSnap();
            scrollTo(mCurrentBufferIndex * w, 0);
        }
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no items touches are not handled and pass to other views.
        if (getAdapterCount() == 0) {
            return false;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartScroll(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_REST;
                onTouchEnd();
                break;
            default:
                break;
        }
        // Intercepts only after a horizontal drag began, or when the down caught a slide mid-way.
        return mTouchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getAdapterCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_REST) {
                    checkStartScroll(ev);
                }
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    float x = ev.getX();
                    // Positive when the finger moves left, which scrolls toward the next item.
                    int deltaX = (int) (mLastMotionX - x);
                    mLastMotionX = x;
                    // Clamped to the loaded window: at the first item there is no view to drag
                    // into on the left.
                    int maxScroll = (mLoadedViews.size() - 1) * getWidth();
                    int newScroll = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
                    scrollTo(newScroll, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityX = (int) mVelocityTracker.getXVelocity();
                    // Positive velocity is a finger moving right, toward the previous item.
                    if (velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
                        snapToScreen(mCurrentBufferIndex - 1);
                    } else if (velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < mLoadedViews.size() - 1) {
                        snapToScreen(mCurrentBufferIndex + 1);
                    } else {
                        // A slow release settles on whichever item covers most of the view.
                        snapToDestination();
                    }
                } else if (!mMoved) {
                    // A tap: report the real position of the item shown.
                    View selected = getSelectedView();
                    if (selected != null && mAdapter != null) {
                        // The click gets the real position, while the item id is asked for by
                        // adapter position.
                        performItemClick(selected, getRealPosition(mCurrentAdapterIndex),
                                mAdapter.getItemId(mCurrentAdapterIndex));
                    }
                }
                mTouchState = TOUCH_STATE_REST;
                releaseVelocityTracker();
                onTouchEnd();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    snapToDestination();
                }
                mTouchState = TOUCH_STATE_REST;
                releaseVelocityTracker();
                onTouchEnd();
                break;
            default:
                break;
        }
        return true;
    }

    private void onDown(MotionEvent ev) {
        // onInterceptTouchEvent and then onTouchEvent may both pass the same down here.
        if (ev.getDownTime() == mLastDownTime) {
            // Already seen by onInterceptTouchEvent.
            return;
        }
        mLastDownTime = ev.getDownTime();
        mMoved = false;
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastMotionX = mDownX;
        mTouching = true;
        mHandler.removeMessages(MSG_AUTO_FLOW);
        if (!mScroller.isFinished()) {
            // Caught mid-slide: finish it at once and keep dragging from there.
            mScroller.abortAnimation();
            // The scroll jumps to where the slide would have ended, so completeSnap moves the
            // window.
            scrollTo(mScroller.getFinalX(), 0);
            completeSnap();
            mTouchState = TOUCH_STATE_SCROLLING;
        } else {
            mTouchState = TOUCH_STATE_REST;
        }
        if (getAdapterCount() > 1) {
            // Keep a surrounding ViewPager or list from taking the gesture until its direction is known.
            requestParentDisallowIntercept(true);
        }
    }

    private void checkStartScroll(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dx > mTouchSlop || dy > mTouchSlop) {
            mMoved = true;
        }
        // A horizontal drag needs more than the touch slop across, more across than down, and at
        // least two items.
        if (dx > mTouchSlop && dx > dy && getAdapterCount() > 1) {
            mTouchState = TOUCH_STATE_SCROLLING;
            mLastMotionX = ev.getX();
            requestParentDisallowIntercept(true);
        } else if (dy > mTouchSlop && dy > dx && mTouchState == TOUCH_STATE_REST) {
            // Vertical gesture: leave it to the parent list.
            requestParentDisallowIntercept(false);
        }
    }

    private void onTouchEnd() {
        mTouching = false;
        // The parent may intercept again after the gesture.
        requestParentDisallowIntercept(false);
        scheduleAutoFlow();
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getAdapterCount() < 2) {
            return false;
        }
        if (direction < 0) {
            // Backward is possible away from the first item, or while the first item is dragged
            // off scroll 0.
            return mCurrentAdapterIndex > 0 || getScrollX() > 0;
        }
        return mCurrentAdapterIndex < getAdapterCount() - 1;
    }

    // ------------------------------------------------------------------ sliding

    private void snapToDestination() {
        int width = getWidth();
        if (width <= 0) {
            return;
        }
        // Rounds to the nearest item: width 1000 and scrollX 1400 give (1400 + 500) / 1000 = 1.
        snapToScreen((getScrollX() + width / 2) / width);
    }

    /** Slides to the given index of mLoadedViews. */
    private void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, mLoadedViews.size() - 1));
        mLastScrollDirection = whichScreen - mCurrentBufferIndex;
        mNextScreen = whichScreen;
        int newX = whichScreen * getWidth();
        int delta = newX - getScrollX();
        // Two ms per pixel, capped: 200 px take 400 ms, 1080 px take 600 ms.
        int duration = Math.min(MAX_SNAP_DURATION, Math.abs(delta) * 2);
        mScroller.startScroll(getScrollX(), 0, delta, 0, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // Keeps frames coming until the Scroller reports the end.
            postInvalidate();
        } else if (mNextScreen != INVALID_SCREEN) {
            // Runs once the Scroller reports the end of a slide that had a target.
            completeSnap();
        }
    }

    /** Once a slide has ended, moves the buffer window so the new item has its neighbours again. */
    private void completeSnap() {
        if (mNextScreen == INVALID_SCREEN) {
            return;
        }
        mNextScreen = INVALID_SCREEN;
        int direction = mLastScrollDirection;
        mLastScrollDirection = 0;
        // A slide back to the same item changes no index.
        if (direction == 0 || mAdapter == null) {
            return;
        }
        int count = getAdapterCount();
        if (direction > 0) {
            mCurrentAdapterIndex++;
            mCurrentBufferIndex++;
            // Example: window [4, 5, 6] at index 1; moving to 6 gives index 2, so 4 is dropped,
            // the index returns to 1 and 7 is appended if it exists.
            if (mCurrentBufferIndex > 1) {
                View old = mLoadedViews.removeFirst();
                removeViewInLayout(old);
                mRecycledViews.add(old);
                mCurrentBufferIndex--;
            }
            int newPosition = mCurrentAdapterIndex + 1;
            if (newPosition < count) {
                mLoadedViews.addLast(makeAndAddView(newPosition, true));
            }
        } else {
            mCurrentAdapterIndex--;
            mCurrentBufferIndex--;
            // Example: window [4, 5, 6] at index 1; moving to 4 gives index 0 with two views after
            // it, so 6 is dropped and 3, if it exists, is added in front.
            if (mLoadedViews.size() - 1 - mCurrentBufferIndex > 1) {
                View old = mLoadedViews.removeLast();
                removeViewInLayout(old);
                mRecycledViews.add(old);
            }
            int newPosition = mCurrentAdapterIndex - 1;
            if (newPosition >= 0) {
                mLoadedViews.addFirst(makeAndAddView(newPosition, false));
                // The view added in front shifts the current one right by one.
                mCurrentBufferIndex++;
            }
        }
        // Recycled views left after this step are dropped.
        mRecycledViews.clear();
        layoutLoadedViews();
        scrollTo(mCurrentBufferIndex * getWidth(), 0);
        requestLayout();
        invalidate();
        notifySwitched();
    }

    /** Auto-flow step: slide to the next item, or jump back to the first one at the end. */
    private void showNext() {
        int count = getAdapterCount();
        // Skipped while touched, before layout, or mid-slide; the message chain still goes on.
        if (count < 2 || mTouching || getWidth() <= 0 || !mScroller.isFinished()) {
            return;
        }
        if (mCurrentAdapterIndex < count - 1) {
            snapToScreen(mCurrentBufferIndex + 1);
        } else {
            // At the last item the pager jumps to the first one without sliding.
            reloadViews(0);
        }
    }

    private void scheduleAutoFlow() {
        mHandler.removeMessages(MSG_AUTO_FLOW);
        // No window token while detached; onAttachedToWindow queues the timer again.
        if (mAutoFlow && !mTouching && getWindowToken() != null) {
            mHandler.sendEmptyMessageDelayed(MSG_AUTO_FLOW, mTimeSpan);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoFlow) {
            // The pending step was removed on detach, so a full time span starts again.
            mHandler.removeMessages(MSG_AUTO_FLOW);
            mHandler.sendEmptyMessageDelayed(MSG_AUTO_FLOW, mTimeSpan);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeMessages(MSG_AUTO_FLOW);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            // Report the scroll as if the real item positions were laid out from 0.
            int width = getWidth();
            // Example: real position 2 at buffer index 1 and width 1000 give offset 1000, so
            // scrollX 1000 is reported as 2000, the scroll of item 2 in a row starting at 0.
            int offset = (getRealPosition(mCurrentAdapterIndex) - mCurrentBufferIndex) * width;
            mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
        }
    }

    private void notifySwitched() {
        if (mIndicator != null && mAdapter != null && getAdapterCount() > 0) {
            // Sent after each reload, completed slide and count change, with the real position.
            mIndicator.onSwitched(getSelectedView(), getRealPosition(mCurrentAdapterIndex));
        }
    }
}
