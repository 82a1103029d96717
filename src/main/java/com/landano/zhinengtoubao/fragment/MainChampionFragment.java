/*
 * Hosts four tabbed child fragments in a ViewPager headed by an IndicatorTabBar, plus a search
 * entry and a record button shown only to logged-in lecturers. The pager and tab bar are held in
 * static fields, which lets the static handler and getViewPager reach them from outside the
 * instance. The handler selects a page from a Message's what value. Pull-to-refresh is forwarded
 * to the child on the current page, and onHiddenChanged reports page start and end to Baidu's
 * StatService.
 */
package com.landano.zhinengtoubao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.champion.ChampionAudioRecordActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionVideoSearchActivity;
import com.landano.zhinengtoubao.customeview.IndicatorTabBar;
import com.landano.zhinengtoubao.customeview.my.MyViewPager;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.fragment.champion.ChampionChoiceFragment;
import com.landano.zhinengtoubao.fragment.champion.ChampionClassifyFragment;
import com.landano.zhinengtoubao.fragment.champion.ChampionLecturerFragment;
import com.landano.zhinengtoubao.fragment.champion.ChampionListFragment;
import com.landano.zhinengtoubao.myapp.MyApp;

import java.util.ArrayList;
import java.util.List;

public class MainChampionFragment extends BaseFragment implements View.OnClickListener
        , SwipeRefreshLayout.OnRefreshListener {

    private static ViewPager mViewPager;
    private static IndicatorTabBar mIndicatorTabBar;
    private View view;
    private List<String> tabNames;
    private List<BaseFragment> fragmentList;
    private ViewPagerAdapter viewPagerAdapter;
    private LoadingDialog dialog;
    private LinearLayout llSearch;
    private ImageView ivIssue;

    /**
     * msg.what is the tab index; for example, what=2 selects the lecturer tab. With no pager alive
     * the message is dropped. Returning false lets the Handler's own handleMessage run as well.
     */
    public static Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int position = msg.what;
            if (mViewPager != null) {
                mViewPager.setCurrentItem(position);
            }
            return false;
        }
    });

    public static ViewPager getViewPager() {
        return mViewPager;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters are not applied against
        // a container.
        view = inflater.inflate(R.layout.fragment_main_champion, null);
        llSearch = (LinearLayout) view.findViewById(R.id.ll_video_search);
        ivIssue = (ImageView) view.findViewById(R.id.iv_issue);
        llSearch.setOnClickListener(this);
        ivIssue.setOnClickListener(this);
        initData();
        // Runs after ivIssue has been found, because the login check sets its visibility. With
        // true it also records a page end with StatService.
        onHiddenChanged(true);
        return view;
    }

    private void initData() {
        tabNames = new ArrayList<>();
        fragmentList = new ArrayList<>();
        // Tab names and fragments are added in the same order, so tab i labels fragment i.
        tabNames.add("精选");
        tabNames.add("分类");
        tabNames.add("讲师");
        tabNames.add("榜单");

        fragmentList.add(new ChampionChoiceFragment());
        fragmentList.add(new ChampionClassifyFragment());
        fragmentList.add(new ChampionLecturerFragment());
        fragmentList.add(new ChampionListFragment());


        mViewPager = (MyViewPager) view.findViewById(R.id.viewpager);
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(viewPagerAdapter);
        // A limit of 4 exceeds the three other pages, so every tab's fragment stays alive while
        // switching.
        mViewPager.setOffscreenPageLimit(tabNames.size());

        mIndicatorTabBar = (IndicatorTabBar) view.findViewById(R.id.tab_indicator);
        mIndicatorTabBar.setMaxColumn(4);
        mIndicatorTabBar.setViewPager(mViewPager);
        mIndicatorTabBar.initView(tabNames);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_video_search:
                Intent intent = new Intent();
                intent.setClass(getActivity(), ChampionVideoSearchActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.iv_issue:
                skipActivityTo(ChampionAudioRecordActivity.class, null);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // The statics may already point at another instance's views. They are cleared only if they
        // still hold this view's pager and tab bar, so this fragment's views are not kept after
        // teardown.
        if (view != null && mViewPager == view.findViewById(R.id.viewpager)) {
            mViewPager = null;
        }
        if (view != null && mIndicatorTabBar == view.findViewById(R.id.tab_indicator)) {
            mIndicatorTabBar = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Needs onCreateView to have run, because both fragmentList and mViewPager are set in
        // initData.
        BaseFragment fragment = fragmentList.get(mViewPager.getCurrentItem());
        fragment.onRefresh();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            StatService.onPageEnd(getContext(), "冠军说主页");
        } else {
            StatService.onPageStart(getContext(), "冠军说主页");
        }
        // The record button shows only for a logged-in lecturer. The superclass hook runs only on
        // the logged-in path.
        if (MyApp.isLogin && MyApp.getLoginInfo() != null) {
            if (MyApp.getLoginInfo().isLecturer()) {
                ivIssue.setVisibility(View.VISIBLE);
            } else {
                ivIssue.setVisibility(View.GONE);
            }
            super.onHiddenChanged(hidden);
        } else {
            ivIssue.setVisibility(View.GONE);
        }
    }

    /**
     * Serves the fixed fragment list. After notifyDataSetChanged, it forces the pager to rebuild
     * its pages.
     */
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
            // The cast holds because the list contains only BaseFragment instances.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            return fragment;
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags each fragment by this id, so each page keeps the same tag
            // as long as its index stays the same.
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            // Sets how many of the next getItemPosition calls report POSITION_NONE, one for each
            // current page.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // With 4 pages, the first four calls after a data change return POSITION_NONE, so the
            // pager rebuilds each page. Later calls fall back to the default answer.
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
