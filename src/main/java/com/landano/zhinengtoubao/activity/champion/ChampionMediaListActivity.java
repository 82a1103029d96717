/*
 * Lists the videos of one channel, passed in as a MediaClassifyBean under the "classify" extra,
 * with paging and a choice of hottest or newest ordering. getData is the single request path for
 * the first load, pull-to-refresh, load-more and order switches: isLoading decides whether it
 * moves to the next page and appends, or restarts at page 1 and replaces mList. Each request takes
 * a sequence number from requestCounter, and its callbacks do nothing unless that number is still
 * the latest, so a response to a request made under the old ordering cannot mix into the new list.
 * Tapping a row opens the media detail screen with that VideoBean.
 */
package com.landano.zhinengtoubao.activity.champion;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.adapter.champion.VideoNormalAdapter;
import com.landano.zhinengtoubao.bean.MediaClassifyBean;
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
 * Description:冠军-视频列表
 */
public class ChampionMediaListActivity extends BaseActivity implements View.OnClickListener, LoadMoreListView.OnLoadListener, LoadMoreListView.OnMoveBottomListener {
    /**
     * Values sent as the orderType request parameter; orderType starts at ORDER_TYPE_HOT and
     * onClick switches it.
     */
    private static final int ORDER_TYPE_HOT = 1;
    private static final int ORDER_TYPE_NEW = 2;

    private ImageView ivBack;
    private TextView tvTitle, tvHottest, tvNewest;
    private LoadMoreListView lvMedia;
    private VideoNormalAdapter mAdapter;
    private List<VideoBean> mList;
    private int orderType = ORDER_TYPE_HOT; // 排序方式
    private boolean isLoading, isRefreshing; // 是否正在加载，是否加载刷新
    private int total;//总量
    private int currentPage = 1;
    /**
     * Incremented for each request in getData; a callback whose captured sequence number differs
     * has been superseded and returns at once.
     */
    private int requestCounter; // 最近一次请求的序号
    private MediaClassifyBean classifyBean ;//分类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_champion_media_list);
        Bundle bundle = getIntent().getExtras();
        // Defaults to an empty bean so getData can call getFid even when the intent carries no
        // "classify" extra.
        classifyBean = new MediaClassifyBean();
        if (bundle != null && bundle.getSerializable("classify") != null) {
            classifyBean = (MediaClassifyBean) bundle.getSerializable("classify");
        }
        init();
        getData();
        // The title is set after init, because tvTitle is only looked up there.
        if (null != classifyBean) {
            tvTitle.setText(classifyBean.getTitle());
        }
    }

    private void init() {
        setHasRefresh(true);  // 设置可以刷新
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvHottest = (TextView) findViewById(R.id.tv_hottest);
        tvNewest = (TextView) findViewById(R.id.tv_newest);
        lvMedia = (LoadMoreListView) findViewById(R.id.lv_media);

        ivBack.setOnClickListener(this);
        tvHottest.setOnClickListener(this);
        tvNewest.setOnClickListener(this);

        // mList and mAdapter must exist before getData runs, since its callbacks clear, fill and
        // notify them.
        mList = new ArrayList<VideoBean>();
        mAdapter = new VideoNormalAdapter(this, mList);
        lvMedia.setAdapter(mAdapter);

        lvMedia.setOnLoadListener(this);
        lvMedia.setOnMoveBottomListener(this);
        lvMedia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("media", mList.get(position));
                skipActivityTo(ChampionMediaDetailActivity.class, bundle);
            }
        });
    }

    private void getData() {
        Map<String, Object> paramsMap = new HashMap<>();
        // 获取该栏目下的所有,必须设
        if (isLoading) {
            currentPage++;
        } else {
            currentPage = 1;
        }
        // The channel id, page, page size of 10 and ordering are sent together, so switching order
        // restarts paging from page 1.
        paramsMap.put("channelId", classifyBean.getFid());
        paramsMap.put("currPage", currentPage);
        paramsMap.put("pageSize", 10);
        paramsMap.put("orderType", orderType);
        // Captured by the callbacks below. Example: a load-more takes sequence 3, then an order
        // switch takes 4; when the response to 3 arrives, 3 != 4, so it is dropped.
        final int seq = ++requestCounter;
        http.post(HttpUrlUtils.ChampionUrl.CHAMPION_CLASSIFY_DETAIL, paramsMap, new ParseRowsCallBack<VideoBean>(VideoBean.class) {
            @Override
            public void onParseSuccess(ResultListBean<VideoBean> parseData) {
                // A superseded response also leaves the flags and the refresh indicator alone; the
                // newer request's callback resets them.
                if (seq != requestCounter) {
                    return;
                }
                if (null != parseData) {
                    total = parseData.getTotal();
                    // A page-1 response replaces the rows and a load-more response is appended; a
                    // null result still clears the flags below.
                    if (!isLoading) {
                        mList.clear();
                    }
                    mList.addAll(parseData.getRows());
                    mAdapter.notifyDataSetChanged();
                }
                isLoading = false;
                isRefreshing = false;
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (seq != requestCounter) {
                    return;
                }
                // Undo the increment from getData so the next load-more asks for the same page
                // again; for example, a failed request for page 3 puts currentPage back to 2.
                if (isLoading) {
                    currentPage--;
                }
                isLoading = false;
                isRefreshing = false;
                mSwipeLayout.setRefreshing(false);
                showToast("网络不给力，请稍后再试");
            }

            @Override
            public void onResultError(String error) {
                Log.e("tag", "ChampionMediaListActivity-getData = " + error);
                // The error is logged before the staleness check, so superseded requests still
                // appear in the log.
                if (seq != requestCounter) {
                    return;
                }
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
            case R.id.ll_search_box:
                skipActivityTo(ChampionVideoSearchActivity.class, null);
                break;
            case R.id.tv_hottest:
                // Tapping the ordering that is already active does nothing, so it does not trigger
                // a reload.
                if (orderType != ORDER_TYPE_HOT) {
                    orderType = ORDER_TYPE_HOT;
                    tvHottest.setTextColor(getResources().getColor(R.color.text_orange));
                    tvNewest.setTextColor(getResources().getColor(R.color.text_black));
                    // Clearing both flags makes getData restart at page 1 and replace the list
                    // instead of appending, even if a load-more or refresh was still pending; that
                    // older request's response is then dropped by the sequence check.
                    isLoading = false;
                    isRefreshing = false;
                    getData();
                }
                break;
            case R.id.tv_newest:
                if (orderType != ORDER_TYPE_NEW) {
                    orderType = ORDER_TYPE_NEW;
                    tvHottest.setTextColor(getResources().getColor(R.color.text_black));
                    tvNewest.setTextColor(getResources().getColor(R.color.text_orange));
                    isLoading = false;
                    isRefreshing = false;
                    getData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // 刷新
        if (!isLoading && !isRefreshing) {
            isRefreshing = true;
            getData();
        }
    }

    @Override
    public void onLoad() { // 加载更多
        // Example: total 25 with 20 rows shown starts a load; with 25 rows shown, or before the
        // first response while total is still 0, nothing happens.
        if (!isLoading && !isRefreshing && mList.size() < total) {
            isLoading = true;
            getData();
        }
    }

    @Override
    public void onBottom() {
        // Both branches only show a toast: one while a load is running, the other once every row
        // is shown, which also covers an empty list with total 0.
        if (mList.size() < total && isLoading) {
            showToast("正在加载中");
        } else if (mList.size() >= total) {
            showToast("没有更多了");
        }
    }
}
