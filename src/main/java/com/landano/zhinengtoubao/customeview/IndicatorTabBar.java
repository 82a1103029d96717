/*
 * Lays out tab titles in a horizontally scrolling row tied to a ViewPager and draws a moving
 * underline beneath the selected one. Tabs are created with zero width, and onMeasure gives all of
 * them one width: the visible width divided by the smaller of maxColumn and the tab count. Page
 * swipes feed a fractional indicatorPosition that dispatchDraw turns into the underline's place.
 * Page selection, tab taps and scrollTo all go through selectTab, which colours the titles and
 * scrolls the chosen one toward the middle. initView reads the pager's current page, so a pager
 * set before it decides the first selection.
 */
package com.landano.zhinengtoubao.customeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;

import java.util.List;

/**
 * A row of tab titles bound to a ViewPager. At most {@link #setMaxColumn(int)} tabs share the
 * width; more tabs scroll sideways. The selected title is coloured and underlined, the underline
 * follows the pager while it is swiped, and a tap on a title shows its page.
 */
public class IndicatorTabBar extends HorizontalScrollView {

    private LinearLayout tabContainer;
    private ViewPager viewPager;
    private int maxColumn = 4;
    /**
     * The last tab selectTab accepted; the posted scroll reads it again when it runs.
     */
    private int currentPosition;
    /** Pager position plus offset, e.g. 1.5 halfway between tab 1 and tab 2. */
    private float indicatorPosition;
    private Paint indicatorPaint;
    private int indicatorHeight;
    private int selectedColor;
    private int normalColor;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Each callback gives page plus fraction, so the underline slides smoothly during a
            // swipe.
            indicatorPosition = position + positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public IndicatorTabBar(Context context) {
        super(context);
        init();
    }

    public IndicatorTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        // Lets the row stretch to the full width; tab widths are then set in onMeasure.
        setFillViewport(true);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        selectedColor = getResources().getColor(R.color.main);
        normalColor = getResources().getColor(R.color.text_black);
        indicatorHeight = dp(2);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(selectedColor);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** How many tabs share the visible width at most. */
    public void setMaxColumn(int maxColumn) {
        // At least 1, because onMeasure divides by it.
        this.maxColumn = Math.max(1, maxColumn);
        requestLayout();
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Detaching from the old pager stops it from moving this bar after a switch.
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    /** (Re)builds the tabs from the titles and selects the pager's current page. */
    public void initView(List<String> titles) {
        tabContainer.removeAllViews();
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                // Width 0 is a placeholder; onMeasure replaces it with the shared tab width.
                tabContainer.addView(createTab(titles.get(i), i),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        int position = viewPager != null ? viewPager.getCurrentItem() : 0;
        // Clamps to the built tabs. With no titles this gives 0, which selectTab then treats as
        // out of range.
        position = Math.max(0, Math.min(position, tabContainer.getChildCount() - 1));
        indicatorPosition = position;
        selectTab(position);
        requestLayout();
    }

    private TextView createTab(String title, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(dp(4), dp(10), dp(4), dp(10));
        tab.setTextColor(normalColor);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    // The pager also reports the change through its listener; the direct call
                    // updates the bar when there is no pager.
                    viewPager.setCurrentItem(position);
                }
                selectTab(position);
            }
        });
        return tab;
    }

    /** Selects the tab at the position and scrolls the row so it is in view. */
    public void scrollTo(int position) {
        indicatorPosition = position;
        selectTab(position);
    }

    private void selectTab(int position) {
        // Out of range, e.g. an empty bar, only redraws.
        if (position < 0 || position >= tabContainer.getChildCount()) {
            invalidate();
            return;
        }
        currentPosition = position;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            ((TextView) tabContainer.getChildAt(i)).setTextColor(i == position ? selectedColor : normalColor);
        }
        // Without a pager no swipe callbacks move the underline, so it jumps straight to the tab.
        if (viewPager == null) {
            indicatorPosition = position;
        }
        // Posted so the scroll uses tab positions after layout. It reads currentPosition when it
        // runs, so the latest selection wins.
        post(new Runnable() {
            @Override
            public void run() {
                View tab = tabContainer.getChildAt(currentPosition);
                if (tab != null) {
                    // Centres the tab: left 810, width 270 and view 1080 give 810 - 405 = 405. The
                    // scroll view keeps the target within its range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = tabContainer.getChildCount();
        if (count > 0 && width > 0) {
            // E.g. 1080 px and maxColumn 4: six tabs get 270 px each and the row scrolls, while
            // three tabs get 360 px each and fill it.
            int tabWidth = width / Math.min(maxColumn, count);
            boolean changed = false;
            for (int i = 0; i < count; i++) {
                View tab = tabContainer.getChildAt(i);
                // The width is changed on the params directly, which requests no layout, so
                // forceLayout marks the tab and the container to be measured again in this pass.
                if (tab.getLayoutParams().width != tabWidth) {
                    tab.getLayoutParams().width = tabWidth;
                    tab.forceLayout();
                    changed = true;
                }
            }
            if (changed) {
                tabContainer.forceLayout();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = tabContainer.getChildCount();
        if (count == 0) {
            return;
        }
        View tab = tabContainer.getChildAt(0);
        // All tabs share one width, so the first tab's width places the underline at any position.
        int tabWidth = tab.getWidth();
        // The tabs are not laid out yet, so there is nothing to draw.
        if (tabWidth <= 0) {
            return;
        }
        // Clamped so a value past either end keeps the line under a real tab.
        float position = Math.max(0, Math.min(indicatorPosition, count - 1));
        float lineWidth = tabWidth * 0.5f;
        // The line is half a tab wide and centred on it: tab width 270 at position 1.5 gives a 135
        // px line starting at 405 + 67.5 = 472.5.
        float left = tabContainer.getLeft() + position * tabWidth + (tabWidth - lineWidth) / 2f;
        float bottom = getHeight() - getPaddingBottom();
        // Drawn after the children, so it lies over the bottom edge of the titles.
        canvas.drawRect(left, bottom - indicatorHeight, left + lineWidth, bottom, indicatorPaint);
    }
}
