/*
 * Watches touch drags on a list and fires load and bottom callbacks when a mostly vertical drag
 * with some rightward movement happens near the end of the data. The down event stores the start
 * point, and each move measures the offset from it. Every event still goes to ListView, so
 * scrolling is unchanged.
 */
package com.landano.zhinengtoubao.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 带有加载更多的ListView
 */
public class LoadMoreListView extends ListView {

    private float startX;
    private float moveX;

    private float startY;
    private float moveY;

    private OnLoadListener loadListener;
    private OnMoveBottomListener bottomListener;

    public LoadMoreListView(Context context) {
        super(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = e.getX();
                startY = e.getY();

                break;
            case MotionEvent.ACTION_MOVE:

                // Offsets run from the down point, so a callback fires on every move event that
                // passes its test, possibly many times in one drag.
                moveX = e.getX() - startX;
                moveY = e.getY() - startY;
                if (isCanLoadMore()) {
                    if (loadListener != null && moveX > 0 && Math.abs(moveY) > Math.abs(moveX)) {
                        loadListener.onLoad();
                    }
                }
                if (isCanPullUp()) {
                    if (bottomListener != null && moveX > 0 && Math.abs(moveY) > Math.abs(moveX)) {
                        bottomListener.onBottom();
                    }
                }

                break;

            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Needs the last row visible and ending exactly at the view's bottom edge; the count check
     * keeps getChildAt from running on an empty list.
     */
    private boolean isCanPullUp() {
        return getCount() > 0
                && getLastVisiblePosition() == getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() == getHeight();
    }

    /**
     * With 10 items, a last visible position of 6 passes, since 6 >= 10 - 4.
     */
    private boolean isCanLoadMore() {
        return getCount() > 0
                && getLastVisiblePosition() >= getCount() - 4;
    }

    public interface OnLoadListener {
        public void onLoad();
    }

    public interface OnMoveBottomListener {
        public void onBottom();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public void setOnMoveBottomListener(OnMoveBottomListener listener) {
        bottomListener = listener;
    }


}
