package com.landano.zhinengtoubao.customeview;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that breaks its text at the character where a line is full instead of at word
 * boundaries, so mixed Chinese/Latin text fills every line up to the right edge (and the line
 * count matches a width-based estimate like NumUtils.getLines).
 */
public class AutoSplitTextView extends TextView {

    /** The text as set by the caller, before line breaks were inserted. */
    private CharSequence rawText;
    private boolean splitting;
    private int splitWidth = -1;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!splitting) {
            rawText = text;
            splitWidth = -1;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && available > 0
                && available != splitWidth && !TextUtils.isEmpty(rawText)) {
            splitWidth = available;
            String split = autoSplit(rawText.toString(), getPaint(), available);
            splitting = true;
            super.setText(split, BufferType.NORMAL);
            splitting = false;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Inserts a line break wherever the next character would pass the available width. */
    private static String autoSplit(String text, Paint paint, float availableWidth) {
        String[] paragraphs = text.replaceAll("\r", "").split("\n", -1);
        StringBuilder result = new StringBuilder();
        for (int p = 0; p < paragraphs.length; p++) {
            String paragraph = paragraphs[p];
            float lineWidth = 0;
            for (int i = 0; i < paragraph.length(); i += Character.charCount(paragraph.codePointAt(i))) {
                String c = new String(Character.toChars(paragraph.codePointAt(i)));
                float charWidth = paint.measureText(c);
                if (lineWidth + charWidth > availableWidth && lineWidth > 0) {
                    result.append('\n');
                    lineWidth = 0;
                }
                result.append(c);
                lineWidth += charWidth;
            }
            if (p < paragraphs.length - 1) {
                result.append('\n');
            }
        }
        return result.toString();
    }
}
