/*
 * Lets the list be dragged upward past its last row, moving the whole view up by half the finger
 * travel and snapping it back on release. The first layout saves the view's bounds as the rest
 * position. A down event checks whether the bottom is reached, moves shift the view from that
 * saved rectangle, and up restores it. Drags that move the view are consumed here, so ListView
 * does not also scroll them.
 */
package com.landano.zhinengtoubao.customeview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PullUpListView extends ListView {

    private static final float MOVE_FACTOR = 0.5f; // 滑动因子
    private static final int ANIM_TIME = 100; // ms

    private boolean canPullUp = false; // 是否可以上拉
    private boolean isMoved = false; // 在手指没有放开之前是否滑动过ListView了

    private Rect originalRect = new Rect(); // ListView的原始位置

    private float startY; // 手指按下时的Y值

    private boolean isFirst = true;

    public PullUpListView(Context context) {
        super(context);
    }

    public PullUpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullUpListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the first layout is recorded, because the layout calls made while dragging change
        // the bounds and would otherwise overwrite the rest position.
        if (isFirst) {
            isFirst = false;
            originalRect.set(getLeft(), getTop(), getRight(), getBottom());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = false;

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 判断是否可以上拉
                canPullUp = isCanPullUp();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (isMoved) {
                    // 恢复到原始位置
                    layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                    canPullUp = false;
                    isMoved = false;
                    flag = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                computeScroll();
                /**
                 * 是否需要上拉 如果可以上拉，我们才动态UI，否则不做UI的改变. 顺便更新下一次是否上拉的判断.
                 */
                if (!canPullUp) {
                    // Until the bottom is reached, the start point follows the finger, so the pull
                    // distance is measured from where the end was first reached.
                    startY = ev.getY();
                    canPullUp = isCanPullUp();
                    break;
                }
                float nowY = ev.getY();
                int deltaY = (int) (nowY - startY);
                // 对实际滑动距离做缩小，造成用力拉的感觉
                int offset = (int) (deltaY * MOVE_FACTOR);
                if (deltaY < 0) {

                    layout(originalRect.left, originalRect.top + offset,
                            originalRect.right, originalRect.bottom + offset);

                    isMoved = true;
                    flag = true;
                }
                break;

            default:
                break;
        }
        if (!flag) {
            return super.onTouchEvent(ev);
        }
        return flag;

    }

    /**
     * 判断是否可以上拉
     */
    private boolean isCanPullUp() {
        return getCount() > 0
                && getLastVisiblePosition() == getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() <= getHeight();
    }

}
