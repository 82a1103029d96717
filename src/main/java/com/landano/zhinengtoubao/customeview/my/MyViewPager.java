package com.landano.zhinengtoubao.customeview.my;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The tab pager of the champion, forum and study category screens. A plain ViewPager: banners
 * inside its pages (ViewFlow) claim their own horizontal drags through canScrollHorizontally.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
