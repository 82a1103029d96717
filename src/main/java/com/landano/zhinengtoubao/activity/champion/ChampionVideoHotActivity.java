/*
 * Shows a paged list of VideoBean rows fetched ten at a time from the CHAMPION_CLASSIFY_HOTLISTS
 * endpoint, under an optional title passed in the launching intent. getVideoData serves two cases,
 * chosen by the isLoading flag that onLoad sets before calling it. The first load and
 * pull-to-refresh reset to page 1 and replace the list. Load-more advances the page and appends
 * the rows. Every callback clears isLoading and isRefreshing, and onRefresh and onLoad both check
 * these flags, so neither starts while a request begun by the other is pending. Tapping a row
 * opens ChampionMediaDetailActivity with that VideoBean under the "media" key.
 */
package com.landano.zhinengtoubao.activity.champion;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.adapter.champion.VideoHotAdapter;
import com.landano.zhinengtoubao.bean.VideoBean;
import com.landano.zhinengtoubao.customeview.LoadMoreListView;
import com.landano.zhinengtoubao.http.callback.ParseRowsCallBack;
import com.landano.zhinengtoubao.http.resultBean.ResultListBean;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChampionVideoHotActivity extends BaseActivity implements View.OnClickListener, LoadMoreListView.OnLoadListener, LoadMoreListView.OnMoveBottomListener {

    private ImageView ivBack;
    private TextView tvTitle;

    private LoadMoreListView lvVideo;
    private VideoHotAdapter mAdapter;
    private List<VideoBean> videoList;
    private String title;
    /**
     * 1-based page number sent as currPage; it is advanced before a load-more request and stepped
     * back when that request fails.
     */
    private int currentPage = 1;
    /**
     * Row count reported by the server for the whole list; onLoad stops asking once
     * videoList.size() reaches it.
     */
    private int total;
    /**
     * True only while a next-page request is pending; it makes getVideoData advance the page and
     * the success callback append instead of replace.
     */
    private boolean isLoading;
    private boolean isRefreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are null when the activity starts without a bundle; title then stays null and the
        // layout's own title text is kept.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
        }
        setContentView(R.layout.activity_champion_video_hot);
        init();
        initListView();
        getVideoData();
        setHasRefresh(true);
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title))
            tvTitle.setText(title);

        ivBack.setOnClickListener(this);
    }

    private void initListView() {
        videoList = new ArrayList<>();
        lvVideo = (LoadMoreListView) findViewById(R.id.lv_video_collection);
        mAdapter = new VideoHotAdapter(this, videoList);
        lvVideo.setAdapter(mAdapter);
        lvVideo.setOnLoadListener(this);
        lvVideo.setOnMoveBottomListener(this);

        lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position indexes videoList, the same list the adapter shows, so the tapped row's
                // bean is passed on.
                bundle.putSerializable("media", videoList.get(position));
                skipActivityTo(ChampionMediaDetailActivity.class, bundle);
            }
        });
    }


    /**
     * 获取大会精彩视频数据
     */
    private void getVideoData() {
        if (isLoading) {
            currentPage++;
        } else {
            currentPage = 1;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("currPage", currentPage);
        paramsMap.put("pageSize", 10);

        http.post(HttpUrlUtils.ChampionUrl.CHAMPION_CLASSIFY_HOTLISTS, paramsMap, new ParseRowsCallBack<VideoBean>(VideoBean.class) {
            @Override
            public void onParseSuccess(ResultListBean<VideoBean> parseData) {
                if (parseData != null) {
                    // A fresh load clears the old rows only when the answer arrives, so they stay
                    // on screen while the request runs.
                    if (!isLoading) videoList.clear();
                    total = parseData.getTotal();
                    videoList.addAll(parseData.getRows());
                    mAdapter.notifyDataSetChanged();
                }
                isLoading = false;
                isRefreshing = false;
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络不给力，请稍后再试");
                // Undo the page advance so the next onLoad asks for the same page again; a failed
                // page-3 request leaves currentPage at 2.
                if (isLoading) currentPage--;
                isLoading = false;
                isRefreshing = false;
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onResultError(String error) {
                Log.e("tag", "ChampionVideoHotActivity-getVideoData = " + error);
                if (isLoading) currentPage--;
                isLoading = false;
                isRefreshing = false;
                mSwipeLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (!isLoading && !isRefreshing) {
            isRefreshing = true;
            getVideoData();
        }
    }

    @Override
    public void onLoad() {
        // With total 23, successive loads bring the list to 10, 20 and then 23 rows; at 23 this
        // check fails, and onBottom shows the no-more toast instead.
        if (!isLoading && !isRefreshing && videoList.size() < total) {
            isLoading = true;
            getVideoData();
        }
    }

    @Override
    public void onBottom() {
        // Only shows a toast; a request is started by onLoad, not here.
        if (videoList.size() < total && isLoading) {
            showToast("正在加载中");
        } else if (videoList.size() >= total) {
            showToast("没有更多了");
        }
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
