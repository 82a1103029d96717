package com.landano.zhinengtoubao.customeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.landano.zhinengtoubao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice level strip of the recorder. While recording, each {@link #updateVisualizer(byte)} adds
 * one bar (level 0..127, one per timer tick) and the newest bar sits at the centre line with the
 * older ones to its left. While auditioning, {@link #setPlayShowPosition(int)} picks the tick at
 * the centre line and {@link #updatePlayVisualizer()} redraws: played bars coloured, the rest grey.
 * {@link #release()} forgets the recording.
 */
public class SpectraView extends View {

    private static final int MAX_LEVEL = 127;
    private static final int UNPLAYED_COLOR = 0xFFCCCCCC;
    private static final int CURSOR_COLOR = 0xFFFF5A5A;
    private static final int BASELINE_COLOR = 0xFFE5E5E5;

    private final List<Byte> levels = new ArrayList<Byte>();
    private int playPosition;
    private boolean playMode;
    private float barWidth;
    private float barGap;
    private Paint playedPaint;
    private Paint unplayedPaint;
    private Paint cursorPaint;
    private Paint baselinePaint;

    public SpectraView(Context context) {
        super(context);
        init();
    }

    public SpectraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpectraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        barWidth = 2 * density;
        barGap = 1.5f * density;
        playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        playedPaint.setColor(getResources().getColor(R.color.main));
        unplayedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unplayedPaint.setColor(UNPLAYED_COLOR);
        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setColor(CURSOR_COLOR);
        cursorPaint.setStrokeWidth(density);
        baselinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        baselinePaint.setColor(BASELINE_COLOR);
        baselinePaint.setStrokeWidth(density);
    }

    /** Recording: adds the level of the latest tick and shows it at the centre line. */
    public void updateVisualizer(byte level) {
        levels.add(level);
        playMode = false;
        invalidate();
    }

    /** Auditioning: the tick (0 = start) to show at the centre line on the next redraw. */
    public void setPlayShowPosition(int position) {
        playPosition = Math.max(0, Math.min(position, levels.size()));
    }

    /** Auditioning: redraws around the play position. */
    public void updatePlayVisualizer() {
        playMode = true;
        invalidate();
    }

    /** Forgets all levels, e.g. before recording again. */
    public void release() {
        levels.clear();
        playPosition = 0;
        playMode = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2f;
        float centerY = height / 2f;
        canvas.drawLine(0, centerY, width, centerY, baselinePaint);

        int position = playMode ? playPosition : levels.size();
        float step = barWidth + barGap;
        int visibleHalf = (int) (centerX / step) + 1;
        int first = Math.max(0, position - visibleHalf);
        int last = Math.min(levels.size() - 1, position + visibleHalf);
        float maxBarHeight = height * 0.9f;
        float minBarHeight = barWidth;
        for (int i = first; i <= last; i++) {
            float right = centerX + (i - position) * step;
            float left = right - barWidth;
            if (right < 0 || left > width) {
                continue;
            }
            int level = Math.max(0, Math.min(MAX_LEVEL, levels.get(i)));
            float barHeight = Math.max(minBarHeight, maxBarHeight * level / MAX_LEVEL);
            Paint paint = (!playMode || i < position) ? playedPaint : unplayedPaint;
            canvas.drawRect(left, centerY - barHeight / 2, right, centerY + barHeight / 2, paint);
        }
        if (playMode || !levels.isEmpty()) {
            canvas.drawLine(centerX, 0, centerX, height, cursorPaint);
        }
    }
}
