/*
 * Builds a centred short toast whose custom view is a dark rounded panel, with a drawn result icon
 * above the message. makeText assembles the whole view at once and returns the toast unshown, so
 * the caller still calls show(). The nested icon view draws a ring holding a tick for success or a
 * cross otherwise, scaled to the smaller side of its box.
 */
package com.landano.zhinengtoubao.customeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Centred toast with an icon above its text: a tick for success, a cross otherwise, e.g.
 * {@code ImageToast.makeText(context, "支付成功", true).show()}.
 */
public class ImageToast extends Toast {

    public ImageToast(Context context) {
        super(context);
    }

    public static ImageToast makeText(Context context, CharSequence text, boolean success) {
        ImageToast toast = new ImageToast(context);
        // All sizes below are given in dp and converted with this factor.
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        content.setPadding(padding, padding, padding, (int) (16 * density));
        // A minimum of 120 dp keeps short messages from producing a narrow box.
        content.setMinimumWidth((int) (120 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        content.setBackgroundDrawable(background);

        int iconSize = (int) (36 * density);
        // The icon is 36 dp square, which is 72 px at density 2.
        content.addView(new ResultIcon(context, success), new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (10 * density);
        content.addView(textView, textParams);

        // The custom view replaces the standard toast layout, so the message appears only through
        // textView.
        toast.setView(content);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Centred on screen with no offset, instead of the default toast position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    /** A white ring with a tick (success) or a cross (failure). */
    private static class ResultIcon extends View {
        private final boolean success;
        private final Paint paint;

        ResultIcon(Context context, boolean success) {
            super(context);
            this.success = success;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(2.5f * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Uses the smaller side, so a non-square box still gets a round icon centred in it.
            float size = Math.min(getWidth(), getHeight());
            float stroke = paint.getStrokeWidth();
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // Radius minus a full stroke keeps the line inside the view; at 72 px with a 5 px
            // stroke the ring radius is 31 px.
            canvas.drawCircle(cx, cy, size / 2f - stroke, paint);
            Path path = new Path();
            if (success) {
                // The tick runs from left of centre down to a low point, then up to the right. At
                // size 72 it goes (cx - 15.8, cy), (cx - 3.6, cy + 12.2), (cx + 17.3, cy - 10.8).
                path.moveTo(cx - size * 0.22f, cy);
                path.lineTo(cx - size * 0.05f, cy + size * 0.17f);
                path.lineTo(cx + size * 0.24f, cy - size * 0.15f);
            } else {
                // The cross is two diagonals reaching d from the centre each way; at size 72, d is
                // about 12.2 px.
                float d = size * 0.17f;
                path.moveTo(cx - d, cy - d);
                path.lineTo(cx + d, cy + d);
                path.moveTo(cx + d, cy - d);
                path.lineTo(cx - d, cy + d);
            }
            // Stroke style draws both shapes as lines, not filled areas.
            canvas.drawPath(path, paint);
        }
    }
}
