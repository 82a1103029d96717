/*
 * Shows a paged ranking of videos for one rank-list module, whose id and title come from the
 * launching intent's extras, in a LoadMoreListView. getVideoData is the single request path: the
 * first load, pull-to-refresh (onRefresh) and scroll-to-end loading (onLoad) all call it, and the
 * isLoading flag decides whether it fetches the next page and appends, or fetches page 1 and
 * replaces videoList. Here currentPage is advanced before the request is sent and stepped back in
 * both error callbacks. Tapping a row opens the media detail screen with that VideoBean as a
 * serializable extra.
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
import com.landano.zhinengtoubao.adapter.champion.ChampionMediaRankAdapter;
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

/**
 * Description:冠军-榜单-视频排行榜
 */
public class ChampionListMediaRankActivity extends BaseActivity implements View.OnClickListener, LoadMoreListView.OnMoveBottomListener, LoadMoreListView.OnLoadListener {

    /**
     * Page number of the request most recently sent; a failed load-more puts it back to the last
     * page that succeeded.
     */
    private int currentPage = 1;

    private List<VideoBean> videoList;
    private String title;
    private int ranklistModuleId;
    private ImageView ivBack;
    private TextView tvTitle;
    private LoadMoreListView lvVideo;
    private ChampionMediaRankAdapter mAdapter;
    /**
     * isLoading marks an append request and isRefreshing a reload from page 1; onRefresh and
     * onLoad start a request only when neither is set.
     */
    private boolean isLoading, isRefreshing;
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_champion_list_video_rank);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            String id = bundle.getString("id");
            if (!TextUtils.isEmpty(id)) {
                // A missing "id" extra leaves ranklistModuleId at 0; a non-numeric id makes
                // Integer.parseInt throw NumberFormatException.
                ranklistModuleId = Integer.parseInt(id);
            }
            title = bundle.getString("title");
        }

        init();
        initListView();
        getVideoData();
        setHasRefresh(true);
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // title was read from the extras in onCreate before init runs, so it is already set here;
        // it is null if there were no extras.
        tvTitle.setText(title);
        ivBack.setOnClickListener(this);
    }


    private void initListView() {
        // The list must exist before getVideoData runs, because the response callbacks clear and
        // fill it.
        videoList = new ArrayList<>();
        lvVideo = (LoadMoreListView) findViewById(R.id.lv_video_rank);
        mAdapter = new ChampionMediaRankAdapter(this, videoList);
        lvVideo.setAdapter(mAdapter);
        lvVideo.setOnLoadListener(this);
        lvVideo.setOnMoveBottomListener(this);
        lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position indexes videoList directly, which holds as long as the list view has no
                // header rows ahead of the data.
                bundle.putSerializable("media", videoList.get(position));
                skipActivityTo(ChampionMediaDetailActivity.class, bundle);
            }
        });
    }

    /**
     * 获取数据
     */
    private void getVideoData() {
        Map<String, Object> paramsMap = new HashMap<>();
        // Example: currentPage 2 becomes 3 for a load-more; a refresh or first load resets it to
        // 1.
        if (isLoading) {
            currentPage++;
        } else {
            currentPage = 1;
        }
        // Pages hold 10 rows; onLoad compares videoList.size() with total to decide whether
        // another page exists.
        paramsMap.put("currPage", currentPage);
        paramsMap.put("pageSize", 10);
        paramsMap.put("ranklistModuleId", ranklistModuleId);
        http.post(HttpUrlUtils.ChampionUrl.CHAMPION_LIST_MEDIA, paramsMap, new ParseRowsCallBack<VideoBean>(VideoBean.class) {
            @Override
            public void onParseSuccess(ResultListBean<VideoBean> parseData) {
                // A page-1 response replaces the rows and a load-more response is appended; a null
                // result leaves the list unchanged but still clears the flags below.
                if (null != parseData) {
                    total = parseData.getTotal();
                    if (!isLoading) {
                        videoList.clear();
                    }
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
                // Undo the increment from getVideoData: with currentPage 3 after a failed
                // load-more it returns to 2, so the next load asks for page 3 again.
                if (isLoading) {
                    currentPage--;
                }
                isLoading = false;
                isRefreshing = false;
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onResultError(String error) {
                Log.e("tag", "ChampionListMediaRankActivity-getVideoData = " + error);
                if (isLoading) {
                    currentPage--;
                }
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
        // Ignores a pull while another request is running, so two responses never race on
        // videoList.
        if (!isLoading && !isRefreshing) {
            isRefreshing = true;
            getVideoData();
        }
    }

    @Override
    public void onLoad() {
        // total is 0 until the first response arrives, so no load-more can start before the first
        // page has loaded.
        if (!isLoading && !isRefreshing && videoList.size() < total) {
            isLoading = true;
            getVideoData();
        }
    }

    @Override
    public void onBottom() {
        // While a load is running it says loading is in progress; once every row is shown,
        // including the case where total and the list are both 0, it says there is nothing more.
        if (videoList.size() < total && isLoading) {
            showToast("正在加载中");
        } else if (videoList.size() >= total) {
            showToast("没有更多了");
        }
    }
}
