/*
 * Supplies the guide pager with one GuiPageFragment per entry in ICONS, so the page count follows
 * the array length, and serves the same array as indicator icons through IconPagerAdapter.
 */
package com.landano.zhinengtoubao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.fragment.GuiPageFragment;

/**
 * 首次启动的引导页：每页一个 GuiPageFragment，显示 ICONS 中对应位置的图片。
 * GuideActivity 在选中最后一页时进入主页。
 */
public class GuiPageAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    /**
     * 引导图，下标即页码。最后一页（下标 4）是进入主页前的过渡页。
     */
    public static int[] ICONS = new int[]{
            R.drawable.guide_page_1,
            R.drawable.guide_page_2,
            R.drawable.guide_page_3,
            R.drawable.guide_page_4,
            R.drawable.guide_page_5
    };

    public GuiPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return GuiPageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return ICONS.length;
    }

    @Override
    public int getIconResId(int index) {
        // The modulo keeps any index inside the array, e.g. index 7 with 5 icons gives ICONS[2].
        return ICONS[index % ICONS.length];
    }
}
