package com.landano.zhinengtoubao.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * Single-line news ticker: every {@link #setText(CharSequence)} rolls the old line up and out and
 * the new one up into place. The caller decides when to change the text.
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final int DURATION = 400;

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        setInAnimation(createAnimation(1f, 0f, 0f, 1f));
        setOutAnimation(createAnimation(0f, -1f, 1f, 0f));
    }

    private Animation createAnimation(float fromY, float toY, float fromAlpha, float toAlpha) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.setDuration(DURATION);
        set.setInterpolator(fromY > 0 ? new DecelerateInterpolator() : new AccelerateInterpolator());
        return set;
    }

    /** Puts the text into the hidden line and rolls it in. */
    @Override
    public void setText(CharSequence text) {
        // Picked through getDisplayedChild, so it agrees with showNext even where a host (such as a
        // test shadow) tracks the displayed child itself.
        TextView next = (TextView) getChildAt(getDisplayedChild() == 0 ? 1 : 0);
        next.setText(text);
        showNext();
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF333333);
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return textView;
    }
}
