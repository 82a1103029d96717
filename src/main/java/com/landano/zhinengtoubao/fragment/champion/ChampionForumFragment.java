/*
 * Lists the meetings of one forum year and opens a meeting's media list when tapped. The year
 * comes from the "forumYear" fragment argument, which onCreateView reads before the first request.
 * getMeetingData sends its fid as yearId and shows up to 30 meetings from a single request, with
 * no paging. Pull-to-refresh repeats the same request and replaces the list.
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
import android.widget.ListView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.champion.ChampionForumMediaListActivity;
import com.landano.zhinengtoubao.adapter.champion.ChampionForumAdapter;
import com.landano.zhinengtoubao.bean.champion.ChampionFormMeetBean;
import com.landano.zhinengtoubao.bean.champion.ChampionForumYearBean;
import com.landano.zhinengtoubao.fragment.BaseFragment;
import com.landano.zhinengtoubao.http.callback.ParseRowsCallBack;
import com.landano.zhinengtoubao.http.resultBean.ResultListBean;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChampionForumFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private ChampionForumYearBean forumYear;
    private ListView lvForum;
    private ChampionForumAdapter mAdapter;
    private List<ChampionFormMeetBean> mList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_champion_forum, null);
        Bundle arguments = getArguments();
        // Without arguments forumYear stays null, and the request is sent without yearId.
        if (arguments != null) {
            forumYear = (ChampionForumYearBean) arguments.getSerializable("forumYear");
        }
        init();
        initListView();
        getMeetingData();
        return view;
    }

    private void init() {
        setHasRefresh(view, true);
    }

    private void initListView() {
        // mList is created here, before getMeetingData runs, because both the adapter and the
        // request callbacks use it.
        mList = new ArrayList<>();
        lvForum = ((ListView) view.findViewById(R.id.lv_champion_forum));
        mAdapter = new ChampionForumAdapter(mList);
        lvForum.setAdapter(mAdapter);
        lvForum.setOnItemClickListener(this);
    }

    private void getMeetingData() {
        Map<String, Object> paramsMap = new HashMap<>();
        // Only page 1 with pageSize 30 is ever requested, so meetings beyond the thirtieth are not
        // shown.
        if (forumYear != null) paramsMap.put("yearId", forumYear.getFid());
        paramsMap.put("currPage", 1);
        paramsMap.put("pageSize", 30);
        http.post(HttpUrlUtils.ChampionUrl.CHAMPION_FORUM_MEET, paramsMap,
                new ParseRowsCallBack<ChampionFormMeetBean>(ChampionFormMeetBean.class) {

                    @Override
                    public void onParseSuccess(ResultListBean<ChampionFormMeetBean> parseData) {
                        // A null result keeps the current rows; every outcome then stops the
                        // refresh spinner.
                        if (parseData != null) {
                            mList.clear();
                            mList.addAll(parseData.getRows());
                            mAdapter.notifyDataSetChanged();
                        }
                        mSwipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ChampionForumFragment.this.showToast("网络不给力，请稍后再试");
                        mSwipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResultError(String error) {
                        Log.e("tag", "ChampionForumFragment-getMeetingData = " + error);
                        mSwipeLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("forum", mList.get(position));
        skipActivityTo(ChampionForumMediaListActivity.class, bundle);
    }

    @Override
    public void onRefresh() {
        // BaseFragment's refresh handling runs before the meetings are fetched again.
        super.onRefresh();
        getMeetingData();
    }
}
