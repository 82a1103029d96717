/*
 * Shows a paged ranking of lecturers for one rank-list module, whose id and title come from the
 * launching intent's extras. onCreate wires the views, sets up the adapter and fires the first
 * request. Pull-to-refresh (onRefresh) and scroll-to-end loading (onLoad) both go through
 * getLecturerData, which picks the page from the isLoading flag and, when the response arrives,
 * either replaces or appends rows in mList. onRefresh and onLoad start a request only when neither
 * isLoading nor isRefreshing is set, and every callback clears both flags. Tapping a row opens the
 * lecturer detail screen with that lecturer as a serializable extra.
 */
package com.landano.zhinengtoubao.activity.champion;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.adapter.champion.ChampionLecturerRankAdapter;
import com.landano.zhinengtoubao.bean.champion.ChampionLecturerBean;
import com.landano.zhinengtoubao.customeview.LoadMoreRecyclerView;
import com.landano.zhinengtoubao.http.callback.ParseRowsCallBack;
import com.landano.zhinengtoubao.http.resultBean.ResultListBean;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:冠军-榜单-讲师排行榜
 */
public class ChampionListLecturerRankActivity extends BaseActivity implements View.OnClickListener, LoadMoreRecyclerView.OnMoveBottomListener, LoadMoreRecyclerView.OnLoadListener {

    /**
     * Last page that was loaded successfully; it changes only inside onParseSuccess, so a failed
     * load-more leaves it as it was and the next attempt asks for the same page again.
     */
    private int currentPage = 1;

    private List<ChampionLecturerBean> mList;
    private String title;
    private int ranklistModuleId;
    private ImageView ivBack;
    private TextView tvTitle;
    private LoadMoreRecyclerView rvLecturer;
    private ChampionLecturerRankAdapter mAdapter;
    /**
     * isLoading marks an append (load-more) request and isRefreshing a reload from page 1; both
     * are cleared in every response callback.
     */
    private boolean isLoading, isRefreshing;
    /**
     * Row count reported by the server for the whole ranking; it stays 0 until the first
     * successful response, so onLoad does nothing before then.
     */
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_champion_list_lecturer_rank);
        // A missing "id" extra leaves ranklistModuleId at 0; an id that is not a plain integer
        // makes Integer.parseInt throw NumberFormatException here.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            String id = bundle.getString("id");
            if (!TextUtils.isEmpty(id)) {
                ranklistModuleId = Integer.parseInt(id);
            }
            title = bundle.getString("title");
        }

        // init must run before getLecturerData so the title is set, and initRecycler must create
        // mList and mAdapter before any response callback touches them.
        init();
        initRecycler();
        getLecturerData();
        setHasRefresh(true);
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rvLecturer = (LoadMoreRecyclerView) findViewById(R.id.rv_lecturer);
        rvLecturer.setOnLoadListener(this);
        rvLecturer.setOnMoveBottomListener(this);
        tvTitle.setText(title);
        ivBack.setOnClickListener(this);
    }


    private void initRecycler() {
        mList = new ArrayList<>();
        rvLecturer.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ChampionLecturerRankAdapter(mList);
        rvLecturer.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ChampionLecturerRankAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(ChampionLecturerBean lecturerBean, int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("lecturer", lecturerBean);
                skipActivityTo(ChampionLecturerDetailActivity.class, bundle);
            }
        });
    }

    /**
     * 获取数据
     */
    private void getLecturerData() {
        Map<String, Object> paramsMap = new HashMap<>();
        final int page;
        // Example: after pages 1 and 2 have loaded, currentPage is 2, so a load-more asks for page
        // 3; a refresh or the first load always asks for page 1.
        if (isLoading) {
            page = currentPage + 1;
        } else {
            page = 1;
        }
        // Pages hold 10 rows; onLoad compares mList.size() with total to decide whether another
        // page exists.
        paramsMap.put("currPage", page);
        paramsMap.put("pageSize", 10);
        paramsMap.put("ranklistModuleId", ranklistModuleId);
        http.post(HttpUrlUtils.ChampionUrl.CHAMPION_LIST_LECTURER, paramsMap, new ParseRowsCallBack<ChampionLecturerBean>(ChampionLecturerBean.class) {
            @Override
            public void onParseSuccess(ResultListBean<ChampionLecturerBean> parseData) {
                if (null != parseData) {
                    // Page is recorded only once the data has arrived, so currentPage always
                    // matches the rows in mList.
                    currentPage = page;
                    total = parseData.getTotal();
                    // A page-1 response replaces the list; a load-more response is appended to it.
                    if (!isLoading) {
                        mList.clear();
                    }
                    mList.addAll(parseData.getRows());
                    mAdapter.notifyDataSetChanged();
                }
                // The flags are reset even when parseData is null, so a later refresh or load-more
                // is not blocked.
                isLoading = false;
                isRefreshing = false;
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络不给力，请稍后再试");
                isLoading = false;
                isRefreshing = false;
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onResultError(String error) {
                Log.e("tag", "ChampionListLecturerRankActivity-getLecturerData = " + error);
                isLoading = false;
                isRefreshing = false;
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Ignores a pull while another request is running, so two responses never race to clear or
        // append mList.
        if (!isLoading && !isRefreshing) {
            isRefreshing = true;
            getLecturerData();
        }
    }

    @Override
    public void onLoad() {
        // Example: total 25 with 20 rows shown starts a load; with 25 rows shown nothing happens.
        if (!isLoading && !isRefreshing && mList.size() < total) {
            isLoading = true;
            getLecturerData();
        }
    }


    @Override
    public void onBottom() {
        // Both branches only show a toast; while a load is running it says loading is in progress,
        // and once every row is shown it says there is nothing more, which also happens when total
        // and the list are both 0.
        if (mList.size() < total && isLoading) {
            showToast("正在加载中");
        } else if (mList.size() >= total) {
            showToast("没有更多了");
        }
    }
}
