/*
 * Shows the champion classification themes in a grid beneath a forum entry row. onCreateView
 * builds the views and requests the theme list, and pull-to-refresh reruns the same request.
 * Tapping the forum row opens the forum screen; tapping a theme opens the media list for that
 * theme. Each of the request's three callbacks stops the refresh spinner.
 */
package com.landano.zhinengtoubao.fragment.champion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.champion.ChampionForumActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionMediaListActivity;
import com.landano.zhinengtoubao.adapter.champion.ChampionClassifyThemeAdapter;
import com.landano.zhinengtoubao.bean.MediaClassifyBean;
import com.landano.zhinengtoubao.fragment.BaseFragment;
import com.landano.zhinengtoubao.http.callback.ParseCallBack;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class ChampionClassifyFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private RelativeLayout rlForum;
    private GridView gvTheme;
    private List<MediaClassifyBean> themeList;
    private ChampionClassifyThemeAdapter themeAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_champion_classify, null);
        init();
        getClassifyData();
        return view;
    }

    /**
     * The list is created and handed to the adapter here, before getClassifyData can fill it.
     */
    private void init() {
        rlForum = (RelativeLayout) view.findViewById(R.id.rl_champion_forum);
        gvTheme = (GridView) view.findViewById(R.id.gv_champion_classify_theme);
        rlForum.setOnClickListener(this);
        gvTheme.setOnItemClickListener(this);
        themeList = new ArrayList<>();
        themeAdapter = new ChampionClassifyThemeAdapter(themeList);
        gvTheme.setAdapter(themeAdapter);
        setHasRefresh(view, true);
    }

    private void getClassifyData() {
        // Requests all themes with no parameters. Success replaces themeList, so repeated
        // refreshes do not duplicate entries, and all three callbacks end the refresh indicator.
        http.post(HttpUrlUtils.ChampionUrl.CHAMPION_CLASSIFY, null,
                new ParseCallBack<List<MediaClassifyBean>>(new TypeToken<List<MediaClassifyBean>>() {
                }.getType()) {

                    @Override
                    public void onParseSuccess(List<MediaClassifyBean> parseData) {
                        themeList.clear();
                        themeList.addAll(parseData);
                        themeAdapter.notifyDataSetChanged();
                        mSwipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ChampionClassifyFragment.this.showToast("网络不给力，请稍后再试");
                        mSwipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResultError(String error) {
                        Log.e("tag", "ChampionClassifyFragment-getClassifyData = " + error);
                        mSwipeLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        skipActivityTo(ChampionForumActivity.class, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("classify", themeList.get(position));
        skipActivityTo(ChampionMediaListActivity.class, bundle);
    }

    @Override
    public void onRefresh() {
        // Runs BaseFragment's refresh handling first, then reloads the themes.
        super.onRefresh();
        getClassifyData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
