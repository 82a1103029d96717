/*
 * Draws one dot for each item the bound ViewFlow reports, in a centred row, with the current item
 * filled and the rest as rings. setViewFlow binds the flow and resets to the first dot, onSwitched
 * stores the new position, and onScrolled only redraws. onMeasure sizes the row from the same
 * count, so wrap_content fits the dots exactly.
 */
package com.landano.zhinengtoubao.customeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dots under a {@link ViewFlow}: one per real item, the current one filled white, the others
 * white rings.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private static final int ACTIVE_COLOR = 0xFFFFFFFF;
    private static final int INACTIVE_COLOR = 0xCCFFFFFF;

    private ViewFlow viewFlow;
    private int currentPosition;
    private float radius;
    private float spacing;
    private Paint activePaint;
    private Paint inactivePaint;

    public CircleFlowIndicator(Context context) {
        super(context);
        init();
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // At density 2 the radius is 7 px and the gap 16 px.
        radius = 3.5f * density;
        spacing = 8f * density;
        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(ACTIVE_COLOR);
        inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactivePaint.setStyle(Paint.Style.STROKE);
        inactivePaint.setStrokeWidth(1f * density);
        inactivePaint.setColor(INACTIVE_COLOR);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        currentPosition = 0;
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        currentPosition = position;
        invalidate();
    }

    private int getCount() {
        // With no flow bound, there are no dots.
        return viewFlow == null ? 0 : viewFlow.getViewsCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count <= 0) {
            return;
        }
        float diameter = radius * 2;
        // E.g. 3 dots of diameter 14 with gaps of 16: 3 × 14 + 2 × 16 = 74 px, centred in the
        // content width.
        float total = count * diameter + (count - 1) * spacing;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float left = getPaddingLeft() + (contentWidth - total) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + radius + i * (diameter + spacing);
            // The modulo maps positions past the count back onto a dot; e.g. position 5 with 3
            // items lights dot 2.
            if (i == currentPosition % count) {
                canvas.drawCircle(cx, cy, radius, activePaint);
            } else {
                // The ring radius is reduced by half the stroke so its outer edge lines up with a
                // filled dot.
                canvas.drawCircle(cx, cy, radius - inactivePaint.getStrokeWidth() / 2, inactivePaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // max(0, count - 1) keeps an empty flow from producing a negative gap width.
        int wantedWidth = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + count * radius * 2 + Math.max(0, count - 1) * spacing);
        int wantedHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + radius * 2 + 2);
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }
}
