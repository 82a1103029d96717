/*
 * Lists the videos of one forum meeting, passed in under "forum", and offers a switch between
 * hottest and newest order. Every fetch asks for page 1 with 30 items in the current orderType,
 * whether it comes from onCreate, a pull-to-refresh or a sort change. Each fetch replaces the
 * contents of mList in place, so the adapter keeps working on the same list object. Tapping a row
 * opens the detail screen with that video.
 */
package com.landano.zhinengtoubao.activity.champion;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.adapter.champion.VideoNormalAdapter;
import com.landano.zhinengtoubao.bean.VideoBean;
import com.landano.zhinengtoubao.bean.champion.ChampionFormMeetBean;
import com.landano.zhinengtoubao.http.callback.ParseRowsCallBack;
import com.landano.zhinengtoubao.http.resultBean.ResultListBean;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 冠军论坛视频列表
 */
public class ChampionForumMediaListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvHottest;
    private TextView tvNewest;
    private ListView lvMedia;
    private List<VideoBean> mList;
    private VideoNormalAdapter mAdapter;
    /**
     * Null when the intent carried no "forum" extra. The title then stays unset and the request
     * falls back to a placeholder id.
     */
    private ChampionFormMeetBean forumBean;
    private String title;
    // 排序规则 最热或最新
    private static final int ORDER_TYPE_HOT = 1;
    private static final int ORDER_TYPE_NEW = 2;
    /**
     * Starts at ORDER_TYPE_HOT, so the first request asks for the hottest order, value 1.
     */
    private int orderType = ORDER_TYPE_HOT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_champion_media_list);

        // Read before init() and getData(), because both of them use forumBean.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getSerializable("forum") != null) {
            forumBean = (ChampionFormMeetBean) bundle.getSerializable("forum");
        }

        init();
        getData();
    }

    private void init() {
        setHasRefresh(true);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvHottest = (TextView) findViewById(R.id.tv_hottest);
        tvNewest = (TextView) findViewById(R.id.tv_newest);
        lvMedia = (ListView) findViewById(R.id.lv_media);

        ivBack.setOnClickListener(this);
        tvHottest.setOnClickListener(this);
        tvNewest.setOnClickListener(this);

        if (forumBean != null) {
            tvTitle.setText(forumBean.getTitle());
        }

        mList = new ArrayList<>();
        mAdapter = new VideoNormalAdapter(this, mList);
        lvMedia.setAdapter(mAdapter);
        lvMedia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The tapped row's VideoBean goes to ChampionMediaDetailActivity under the key
                // "media".
                bundle.putSerializable("media", mList.get(position));
                skipActivityTo(ChampionMediaDetailActivity.class, bundle);
            }
        });
    }

    /**
     * 冠军论坛-获取视频列表
     */
    private void getData() {
        Map<String, Object> paramsMap = new HashMap<>();
        // Without a forum bean, -1L is sent as screenId.
        paramsMap.put("screenId", forumBean != null ? forumBean.getFid() : -1L);
        // Only the first page of up to 30 videos is ever requested; this screen does no paging.
        paramsMap.put("currPage", 1);
        paramsMap.put("pageSize", 30);
        paramsMap.put("orderType", orderType);

        http.post(HttpUrlUtils.ChampionUrl.CHAMPION_FORUM_MEDIA, paramsMap,
                new ParseRowsCallBack<VideoBean>(VideoBean.class) {
                    @Override

                    public void onParseSuccess(ResultListBean<VideoBean> parseData) {
                        // A null result leaves the old rows on screen. Otherwise the rows are
                        // replaced rather than appended.
                        if (parseData != null) {
                            mList.clear();
                            mList.addAll(parseData.getRows());
                            mAdapter.notifyDataSetChanged();
                        }
                        // The refresh spinner is stopped on success, on failure and on a result
                        // error alike.
                        mSwipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showToast("网络不给力，请稍后再试");
                        mSwipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResultError(String error) {
                        Log.e("tag", "ChampionForumMediaListActivity-getData = " + error);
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
            case R.id.tv_hottest:
                // 点击最热
                if (orderType != ORDER_TYPE_HOT) {
                    orderType = ORDER_TYPE_HOT;
                    tvHottest.setTextColor(getResources().getColor(R.color.text_orange));
                    tvNewest.setTextColor(getResources().getColor(R.color.text_black));
                    getData();
                }
                break;
            case R.id.tv_newest:
                // 点击最新
                if (orderType != ORDER_TYPE_NEW) {
                    orderType = ORDER_TYPE_NEW;
                    tvHottest.setTextColor(getResources().getColor(R.color.text_black));
                    tvNewest.setTextColor(getResources().getColor(R.color.text_orange));
                    getData();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A pull-to-refresh repeats the same page-1 request with the current sort.
        getData();
    }
}
