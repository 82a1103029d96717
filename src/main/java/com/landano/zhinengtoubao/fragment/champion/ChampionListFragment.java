/*
 * Shows ranking modules in a pull-to-refresh RecyclerView, loaded by one parameterless POST on
 * view creation and again on each refresh. Results are copied into mList, the list the adapter was
 * built with, and the adapter is notified. Tapping an entry opens the media ranking screen when
 * the listener's fid is 1, the lecturer ranking screen when it is 2, and nothing for any other
 * value.
 */
package com.landano.zhinengtoubao.fragment.champion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.champion.ChampionListLecturerRankActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionListMediaRankActivity;
import com.landano.zhinengtoubao.adapter.champion.ChampionListModuleAdapter;
import com.landano.zhinengtoubao.bean.champion.ChampionListBean;
import com.landano.zhinengtoubao.bean.champion.ChampionListModuleBean;
import com.landano.zhinengtoubao.fragment.BaseFragment;
import com.landano.zhinengtoubao.http.callback.ParseCallBack;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class ChampionListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The same list object the adapter holds; it is refilled in place and never reassigned after
     * initListView.
     */
    private List<ChampionListModuleBean> mList;
    private ChampionListModuleAdapter mAdapter;
    private RecyclerView rvList;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_champion_list, null);

        // The adapter and swipe layout are set up before getListData, because its callbacks use
        // both.
        init();
        initListView();
        getListData();

        return view;
    }

    private void init() {
        setHasRefresh(view, true);
    }

    private void initListView() {
        mList = new ArrayList<>();

        rvList = (RecyclerView) view.findViewById(R.id.rv_champion_list);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ChampionListModuleAdapter(mList);
        rvList.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new ChampionListModuleAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(ChampionListBean list, long fid) {
                Bundle bundle = new Bundle();
                bundle.putString("id", list.getRanklistModule().getFid() + "");
                bundle.putString("title", list.getRanklistModule().getTitle());
                if (fid == 1) {
                    skipActivityTo(ChampionListMediaRankActivity.class, bundle);
                } else if (fid == 2) {
                    skipActivityTo(ChampionListLecturerRankActivity.class, bundle);
                }
            }
        });

    }


    /**
     * 	获取榜单列表的接口
     */
    private void getListData() {
        // No request parameters are sent. Each of the three callbacks ends by stopping the refresh
        // spinner, so a failed load never leaves it spinning.
        http.post(HttpUrlUtils.ChampionUrl.CHAMPION_LIST, null, new ParseCallBack<List<ChampionListModuleBean>>(new TypeToken<List<ChampionListModuleBean>>() {
        }.getType()) {
            @Override
            public void onParseSuccess(List<ChampionListModuleBean> parseData) {
                mList.clear();
                mList.addAll(parseData);
                mAdapter.notifyDataSetChanged();
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure shows a toast; a server-side result error is only logged.
                showToast("网络不给力，请稍后再试");
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onResultError(String error) {
                Log.e("tag", "ChampionListFragment-getListData = " + error);
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Runs the base refresh handling and then reloads the whole ranking list.
        super.onRefresh();
        getListData();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

}
