/*
 * Upright seek bar: width and height are swapped before SeekBar measures and lays itself out, and
 * the canvas is rotated so SeekBar's horizontal drawing comes out vertical. SeekBar's own touch
 * handling is replaced; trackTouch turns the finger's height into progress, and updateProgress
 * sets it, places the thumb again and reports to the listener kept here. A drag reports start on
 * down, a change per moved value, and stop on up or cancel.
 */
package com.landano.zhinengtoubao.customeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar standing upright: 0 at the bottom, max at the top. Drawn rotated by -90 degrees and
 * driven by vertical drags; the listener (SeekBar's OnSeekBarChangeListener, reachable as
 * VerticalSeekBar.OnSeekBarChangeListener) gets fromUser = true for drags.
 */
public class VerticalSeekBar extends SeekBar {

    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Kept here rather than in SeekBar so every change is reported once, with the right fromUser.
        listener = l;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Changes made from code reach the listener with fromUser false.
        updateProgress(progress, false);
    }

    private void updateProgress(int progress, boolean fromUser) {
        // Read before the change so the listener only hears of real changes; progress that ends up
        // where it was reports nothing.
        int old = getProgress();
        super.setProgress(progress);
        // SeekBar places the thumb using the unswapped size; place it again for the upright bar.
        if (getWidth() > 0 && getHeight() > 0) {
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
        if (listener != null && getProgress() != old) {
            listener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swapped so SeekBar lays its track out along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // SeekBar measures with swapped specs and the result is swapped back, so a bar measured
        // 200 wide and 40 tall ends up 40 wide and 200 tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The -90 turn makes SeekBar's x axis point up; the shift by -height brings the drawing
        // back into view with progress 0 at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                trackTouch(event);
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel reads no final position; progress stays where the last move left it.
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        // True for every action so the rest of the gesture keeps coming here.
        return true;
    }

    private void trackTouch(MotionEvent event) {
        int available = getHeight() - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            return;
        }
        // Rotated: the bar's left/right padding lies along the height.
        float fromBottom = getHeight() - getPaddingLeft() - event.getY();
        // Example: height 200, paddings 10 and 10, so 180 available; a touch at y 100 is 90 from
        // the bottom, scale 0.5, progress 50 of max 100. Touches past either end clamp to 0 or
        // max.
        float scale = Math.max(0f, Math.min(1f, fromBottom / available));
        updateProgress(Math.round(scale * getMax()), true);
    }
}
