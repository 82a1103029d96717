/*
 * Detects when a vertical list has reached its end and notifies two optional listeners. The
 * direction of travel comes from onScrolled deltas and, for a list too short to scroll, from the
 * finger's movement in onTouchEvent; both write scrollingDown, which the scroll listener installed
 * by init reads. onLoad fires on each downward scroll step that shows the last adapter position.
 * It fires again, together with onBottom, when a finger-started scroll settles idle with nothing
 * left below. isLastItemVisible works out the last shown position for linear, staggered or other
 * layout managers.
 */
package com.landano.zhinengtoubao.customeview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView that asks for the next page: {@link OnLoadListener#onLoad()} when scrolled down to
 * its last item, and {@link OnMoveBottomListener#onBottom()} when a downward scroll comes to rest
 * at the very bottom (callers show "loading" or "no more" there).
 */
public class LoadMoreRecyclerView extends RecyclerView {

    private OnLoadListener onLoadListener;
    private OnMoveBottomListener onMoveBottomListener;
    /** Direction of the last scroll of the current gesture: true when moving towards the end. */
    private boolean scrollingDown;
    /**
     * Set when a drag starts and cleared at the next idle, so a scroll that never passed through
     * DRAGGING (such as a programmatic smooth scroll) never reaches the bottom check; a fling
     * after a drag still does.
     */
    private boolean scrolledInGesture;
    /**
     * Y of ACTION_DOWN; each move is compared against it rather than the previous move, so
     * direction is measured from where the finger went down.
     */
    private float downY;

    public interface OnLoadListener {
        void onLoad();
    }

    public interface OnMoveBottomListener {
        void onBottom();
    }

    public LoadMoreRecyclerView(Context context) {
        super(context);
        init();
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    scrolledInGesture = true;
                } else if (newState == SCROLL_STATE_IDLE && scrolledInGesture) {
                    scrolledInGesture = false;
                    // canScrollVertically(1) being false means nothing is left below; on a list
                    // that cannot scroll at all, onScrolled reports no dy, so scrollingDown here
                    // comes from onTouchEvent.
                    if (scrollingDown && !canScrollVertically(1) && isLastItemVisible()) {
                        if (onLoadListener != null) {
                            onLoadListener.onLoad();
                        }
                        if (onMoveBottomListener != null) {
                            onMoveBottomListener.onBottom();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A dy of 0, such as a purely horizontal scroll, keeps the previous direction.
                if (dy != 0) {
                    scrollingDown = dy > 0;
                }
                // Fires on each downward scroll step while the last item is in view, so onLoad can
                // run several times in one scroll and once more at the idle check.
                if (dy > 0 && onLoadListener != null && isLastItemVisible()) {
                    onLoadListener.onLoad();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The finger's direction also counts on a list too short to scroll: moving up means
            // "towards the end".
            float dy = downY - e.getY();
            if (dy != 0) {
                scrollingDown = dy > 0;
            }
        }
        // Only direction bookkeeping happens here; the event still goes through RecyclerView's own
        // handling.
        return super.onTouchEvent(e);
    }

    private boolean isLastItemVisible() {
        Adapter adapter = getAdapter();
        LayoutManager layoutManager = getLayoutManager();
        if (adapter == null || layoutManager == null || adapter.getItemCount() == 0) {
            return false;
        }
        int lastPosition;
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch too.
        if (layoutManager instanceof LinearLayoutManager) {
            lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // One entry per span, and the largest is the furthest position shown, e.g. {7, 9}
            // gives 9; because the max starts at 0, a span reporting NO_POSITION does not lower
            // it.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastPosition = 0;
            for (int position : positions) {
                lastPosition = Math.max(lastPosition, position);
            }
        } else {
            // Falls back to the last child view in child order, mapped to its adapter position.
            View last = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
            lastPosition = last == null ? NO_POSITION : getChildAdapterPosition(last);
        }
        // With 10 items, position 9 or above counts as the last item being visible; NO_POSITION
        // never does.
        return lastPosition != NO_POSITION && lastPosition >= adapter.getItemCount() - 1;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setOnMoveBottomListener(OnMoveBottomListener onMoveBottomListener) {
        this.onMoveBottomListener = onMoveBottomListener;
    }
}
