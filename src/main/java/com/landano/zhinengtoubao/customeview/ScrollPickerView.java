/*
 * Draws a vertical wheel of strings, with the selected row in the band between two lines, and
 * scales text size and alpha by each row's distance from the centre. Touch moves feed moveBy,
 * which shifts moveOffset and steps selectedIndex each time a row passes the centre. On release,
 * either a Scroller fling starts or the wheel snaps. computeScroll drives both the fling and the
 * snap through moveBy until the offset is back at 0, then notifySelected reports the centre row.
 * setData resets the selection and stops any running scroll.
 */
package com.landano.zhinengtoubao.customeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of strings: the middle row is the selection, drawn largest and darkest, rows further away
 * smaller and paler. Dragging or flinging turns the wheel; when it comes to rest on a row,
 * {@link onSelectListener#onSelect(String)} receives that row's string.
 */
public class ScrollPickerView extends View {

    /** Rows visible at once; the middle one is selected. */
    private static final int VISIBLE_ITEMS = 5;
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int NORMAL_COLOR = 0xFF999999;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    public interface onSelectListener {
        void onSelect(String select);
    }

    private final List<String> data = new ArrayList<String>();
    private onSelectListener mSelectListener;
    /**
     * Index of the data row at the centre when moveOffset is 0; moveBy keeps it within 0 to size-1
     * once data exists.
     */
    private int selectedIndex;
    /** How far the rows are shifted from their rest position, in px (positive = down). */
    private float moveOffset;
    private float lastY;
    /**
     * Row height, the view height divided by VISIBLE_ITEMS, set in onSizeChanged; while it is 0,
     * drawing and touch are skipped.
     */
    private float itemHeight;
    private float maxTextSize;
    private float minTextSize;
    private Paint textPaint;
    private Paint linePaint;
    private Scroller scroller;
    /**
     * The Scroller always starts at y 0, so the difference to this last read value becomes each
     * moveBy delta.
     */
    private int lastScrollerY;
    private static final int STATE_IDLE = 0;
    private static final int STATE_FLING = 1;
    private static final int STATE_SNAP = 2;
    private int scrollState = STATE_IDLE;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    public ScrollPickerView(Context context) {
        super(context);
        init();
    }

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scroller = new Scroller(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // Stops a running fling so it cannot keep moving against the new list.
        scroller.forceFinished(true);
        selectedIndex = 0;
        moveOffset = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (200 * density), widthMeasureSpec);
        // By default five rows of 44 dp high and 200 dp wide, unless the measure spec fixes the
        // size.
        int height = resolveSize((int) (VISIBLE_ITEMS * 44 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemHeight = (float) h / VISIBLE_ITEMS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemHeight <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        // half is 3: one extra row above and below the five visible ones, so rows sliding in are
        // drawn too.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selectedIndex + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + moveOffset;
            // scale is 1 at the centre and reaches 0 three rows away. With itemHeight 100, a row
            // 100 px off gets 1 - 100/300 ≈ 0.67, so alpha is 80 + 175·0.67 ≈ 197.
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2f + 0.5f)));
            textPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
            // setColor also sets alpha, so the alpha for the scale is applied after it.
            textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? SELECTED_COLOR : NORMAL_COLOR);
            textPaint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Shifts the baseline so the glyphs are centred on y.
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(data.get(index), getWidth() / 2f, baseline, textPaint);
        }
    }

    /** Moves the rows by dy px, changing the selection each time a row passes the middle. */
    private void moveBy(float dy) {
        moveOffset += dy;
        // Each time the offset passes half a row, the selection moves one row and the offset drops
        // by a full row: with itemHeight 100, an offset of 130 becomes the previous index with
        // offset 30.
        while (moveOffset > itemHeight / 2 && selectedIndex > 0) {
            selectedIndex--;
            moveOffset -= itemHeight;
        }
        while (moveOffset < -itemHeight / 2 && selectedIndex < data.size() - 1) {
            selectedIndex++;
            moveOffset += itemHeight;
        }
        // Past the first or last row the wheel only gives a little.
        float limit = itemHeight / 2;
        // At the first or last row the offset is held to half a row.
        if (selectedIndex == 0 && moveOffset > limit) {
            moveOffset = limit;
        }
        if (selectedIndex == data.size() - 1 && moveOffset < -limit) {
            moveOffset = -limit;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty() || itemHeight <= 0) {
            // Returning false leaves the gesture unconsumed, so its later events are not delivered
            // here.
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                scrollState = STATE_IDLE;
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in px per second, capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocityY) > minFlingVelocity) {
                    scrollState = STATE_FLING;
                    lastScrollerY = 0;
                    // Only y moves, with bounds wide enough that the ends are handled by moveBy
                    // and the atEnd check in computeScroll.
                    scroller.fling(0, 0, 0, velocityY, 0, 0, -100000, 100000);
                    invalidate();
                } else {
                    snapToRow();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void snapToRow() {
        lastScrollerY = 0;
        // The rounded distance back to offset 0, e.g. an offset of 30.4 scrolls by -30; the
        // duration is 4 ms per px, at most 400.
        int distance = Math.round(-moveOffset);
        if (distance == 0) {
            scrollState = STATE_IDLE;
            moveOffset = 0;
            invalidate();
            notifySelected();
            return;
        }
        scrollState = STATE_SNAP;
        scroller.startScroll(0, 0, 0, distance, Math.min(400, Math.abs(distance) * 4));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            moveBy(y - lastScrollerY);
            lastScrollerY = y;
            // The wheel has gone past the first or last row in the direction it cannot continue.
            boolean atEnd = (selectedIndex == 0 && moveOffset > 0)
                    || (selectedIndex == data.size() - 1 && moveOffset < 0);
            if (scrollState == STATE_FLING && atEnd) {
                // A fling ran into the first or last row.
                scroller.forceFinished(true);
                snapToRow();
                return;
            }
            postInvalidate();
        } else if (scrollState == STATE_FLING) {
            // A fling that ended without hitting an end settles on the nearest row.
            snapToRow();
        } else if (scrollState == STATE_SNAP) {
            scrollState = STATE_IDLE;
            // Once the snap is done, any rounding remainder is dropped before the row is reported.
            moveOffset = 0;
            invalidate();
            notifySelected();
        }
    }

    private void notifySelected() {
        if (mSelectListener != null && selectedIndex >= 0 && selectedIndex < data.size()) {
            mSelectListener.onSelect(data.get(selectedIndex));
        }
    }
}
