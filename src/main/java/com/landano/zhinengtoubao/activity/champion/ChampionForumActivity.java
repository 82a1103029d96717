/*
 * Shows the forum catalogue as one swipeable page per year, with a tab bar above the pager.
 * onCreate wires the back and search buttons, creates empty tab-name and fragment lists and binds
 * the tab bar to the pager, then posts a request for the year list. The parsed years go to
 * changeData, which refills both lists, sets a fresh adapter over the fragments and passes the
 * names to the tab bar again.
 */
package com.landano.zhinengtoubao.activity.champion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.bean.champion.ChampionForumYearBean;
import com.landano.zhinengtoubao.customeview.IndicatorTabBar;
import com.landano.zhinengtoubao.customeview.my.MyViewPager;
import com.landano.zhinengtoubao.fragment.BaseFragment;
import com.landano.zhinengtoubao.fragment.champion.ChampionForumFragment;
import com.landano.zhinengtoubao.http.callback.ParseCallBack;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 冠军论坛目录
 */
public class ChampionForumActivity extends BaseActivity implements View.OnClickListener {

    private IndicatorTabBar mIndicatorTabBar;
    private MyViewPager mViewPager;
    /**
     * Kept index-aligned with fragmentList: entry i of each comes from the same year bean.
     */
    private List<String> tabNames;
    private List<BaseFragment> fragmentList;
    private ViewPagerAdapter viewPagerAdapter;
    private ImageView ivBack;
    private LinearLayout llSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_champion_forum);

        // init and initData must run before getYearData, because changeData writes into the lists
        // and views that initData creates.
        init();
        initData();
        getYearData();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llSearch = (LinearLayout) findViewById(R.id.ll_search_box);

        ivBack.setOnClickListener(this);
        llSearch.setOnClickListener(this);
    }

    private void initData() {
        tabNames = new ArrayList<>();
        fragmentList = new ArrayList<>();
        mViewPager = (MyViewPager) findViewById(R.id.viewpager);
        mIndicatorTabBar = (IndicatorTabBar) findViewById(R.id.tab_indicator);
        mIndicatorTabBar.setMaxColumn(3); // 设置屏幕上最多显示几个tab
        mIndicatorTabBar.setViewPager(mViewPager);
        // The still-empty list is passed here so the tab bar is set up before any data arrives;
        // changeData calls this again once the list is filled.
        mIndicatorTabBar.initView(tabNames);
    }

    /**
     * 获取论坛目录年份列表
     */
    private void getYearData() {
        // No parameters are sent. A parsed reply goes to changeData, a network failure shows a
        // toast, and a result error is only logged, which leaves the pager empty.
        http.post(HttpUrlUtils.ChampionUrl.CHAMPION_FORUM, null, new ParseCallBack<List<ChampionForumYearBean>>(
                new TypeToken<List<ChampionForumYearBean>>() {
                }.getType()) {

            @Override
            public void onParseSuccess(List<ChampionForumYearBean> parseData) {
                changeData(parseData);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络不给力，请稍后再试");
            }

            @Override
            public void onResultError(String error) {
                Log.e("tag", "ChampionForumActivity-getYearData = " + error);
            }
        });
    }

    /**
     * 更新数据
     *
     * @param list
     */
    private void changeData(List<ChampionForumYearBean> list) {
        // An empty reply changes nothing, so earlier tabs and pages stay. Otherwise both lists are
        // cleared before refilling so a repeat call does not append duplicates. Example: three
        // years in the reply give three tab names and three fragments, in the same order.
        if (list.size() > 0) {
            tabNames.clear();
            fragmentList.clear();
            for (ChampionForumYearBean bean : list) {
                tabNames.add(bean.getYear());
                BaseFragment fragment = new ChampionForumFragment();
                Bundle bundle = new Bundle();
                // Each page's fragment gets its own year bean under the key "forumYear".
                bundle.putSerializable("forumYear", bean);
                fragment.setArguments(bundle);
                fragmentList.add(fragment);
            }
            viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
            mViewPager.setAdapter(viewPagerAdapter);
            mViewPager.setOffscreenPageLimit(3);
            mIndicatorTabBar.initView(tabNames);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_search_box:
                skipActivityTo(ChampionVideoSearchActivity.class, null);
                break;
        }
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> mFragments;
        private int mChildCount = 0;

        public ViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public BaseFragment instantiateItem(ViewGroup container, int position) {
            return (BaseFragment) super.instantiateItem(container, position);
        }

        /**
         * Example: page 2 has id 2, so FragmentPagerAdapter keys each page's fragment by its
         * index.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {

            // Records the page count before notifying so that getItemPosition can answer
            // POSITION_NONE that many times.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // After a notify with, say, three pages, the next three calls return POSITION_NONE and
            // count mChildCount down to 0, so the pager drops and re-creates those pages. Later
            // calls get the default answer.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }

            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
