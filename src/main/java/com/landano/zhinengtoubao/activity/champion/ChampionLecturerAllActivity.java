/*
 * Lists all lecturers page by page, sorted hottest or newest, and lets a logged-in user follow
 * one. getLecturerData is the single fetch path. The isLoading and isRefreshing flags, set by
 * onLoad and onRefresh, decide whether it appends the next page or starts again at page 1 and
 * replaces the list. A successful follow updates the row and broadcasts the lecturer.
 * FocusReceiver, registered in onCreate and unregistered in onDestroy, applies such broadcasts to
 * matching rows, including those this activity sends itself.
 */
package com.landano.zhinengtoubao.activity.champion;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.adapter.champion.ChampionLecturerAllAdapter;
import com.landano.zhinengtoubao.bean.champion.ChampionLecturerBean;
import com.landano.zhinengtoubao.customeview.LoadMoreRecyclerView;
import com.landano.zhinengtoubao.http.callback.ParseRowsCallBack;
import com.landano.zhinengtoubao.http.callback.RequestCallBack;
import com.landano.zhinengtoubao.http.resultBean.ResultListBean;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 冠军学院所有讲师
 */
public class ChampionLecturerAllActivity extends BaseActivity implements View.OnClickListener, LoadMoreRecyclerView.OnLoadListener, LoadMoreRecyclerView.OnMoveBottomListener {

    private LoadMoreRecyclerView rvLecturer;
    private ChampionLecturerAllAdapter mAdapter;
    private List<ChampionLecturerBean> mList;
    private ImageView ivBack;
    private LinearLayout llSearch;
    private TextView tvHottest;
    private TextView tvNewest;
    /**
     * onLoad and onRefresh each check both flags before setting their own, so the two are never
     * true together. Both are cleared when the current request ends or when the sort changes.
     */
    private boolean isRefreshing;
    private boolean isLoading;
    // 页数相关
    private int currentPage = 1;
    private int total;
    /**
     * Set to false when a page comes back empty, even if mList is still below total, and set back
     * to true by the next page-1 result.
     */
    private boolean hasMore = true;
    private FocusReceiver focusReceiver;
    // 排序规则 最热或最新
    private static final int ORDER_TYPE_HOT = 1;
    private static final int ORDER_TYPE_NEW = 2;
    private int orderType = ORDER_TYPE_HOT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_champion_lecturer_all);

        focusReceiver = new FocusReceiver();
        // Registered before any request so that follow broadcasts from other screens update this
        // list. The matching unregister is in onDestroy.
        registerReceiver(focusReceiver, new IntentFilter("com.landano.insurancemaster.LECTURER_FOCUS"));

        init();
        initRecycler();
        getLecturerData();
        setHasRefresh(true);
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llSearch = (LinearLayout) findViewById(R.id.ll_search_box);
        tvHottest = (TextView) findViewById(R.id.tv_hottest);
        tvNewest = (TextView) findViewById(R.id.tv_newest);
        rvLecturer = (LoadMoreRecyclerView) findViewById(R.id.rv_lecturer);

        ivBack.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        tvHottest.setOnClickListener(this);
        tvNewest.setOnClickListener(this);

        rvLecturer.setOnLoadListener(this);
        rvLecturer.setOnMoveBottomListener(this);
    }

    private void initRecycler() {
        // 设置讲师列表
        mList = new ArrayList<>();
        rvLecturer.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ChampionLecturerAllAdapter(mList);
        rvLecturer.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ChampionLecturerAllAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(ChampionLecturerBean bean, int position) {
                // 点击讲师详情
                Bundle bundle = new Bundle();
                bundle.putSerializable("lecturer", bean);
                skipActivityTo(ChampionLecturerDetailActivity.class, bundle);
            }
        });
        mAdapter.setOnFocusClickListener(new ChampionLecturerAllAdapter.OnFocusClickListener() {
            @Override
            public void OnFocusClick(ChampionLecturerBean bean, int position) {
                // 如果未登录先去登录
                if (MyApp.getLoginInfo() == null || !MyApp.isLogin) {
                    onCreateDialog(0).show();
                    return;
                }

                // 关注讲师
                if (!bean.isAttention()) {
                    lecturerFocus(bean, 0, position);
                }
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // 使用Builder类来建立对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                AlertDialog.THEME_HOLO_DARK);
        builder.setMessage("登录后才能关注哦").setCancelable(false)
                // 第一个按钮
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // 去登录
                        Message message = new Message();
                        message.what = 3;
                        HomeActivity.handler.sendMessage(message);
                        skipActivityTo(HomeActivity.class, null);
                    }
                })
                // 第二个按钮
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        AlertDialog alert = builder.create();
        return alert;
    }

    /**
     * 获取全部讲师列表
     */
    private void getLecturerData() {
        Map<String, Object> paramsMap = new HashMap<>();
        // 当前页和每页数量
        if (isLoading) {
            currentPage++;
        } else {
            currentPage = 1;
        }
        paramsMap.put("currPage", currentPage);
        paramsMap.put("pageSize", 10);
        paramsMap.put("orderType", orderType);
        // Captured so the callbacks can tell whether this request is still the current one.
        final int requestOrderType = orderType;
        final int requestPage = currentPage;

        http.post(HttpUrlUtils.ChampionUrl.CHAMPION_LECTURER_ALL, paramsMap,
                new ParseRowsCallBack<ChampionLecturerBean>(ChampionLecturerBean.class) {
                    @Override
                    public void onParseSuccess(ResultListBean<ChampionLecturerBean> parseData) {
                        // A reply whose order or page no longer matches is dropped without
                        // touching the list or the flags. Example: hottest page 1 is pending and
                        // the user picks newest. The late hottest reply has requestOrderType 1
                        // against orderType 2, so it is ignored.
                        if (requestOrderType != orderType || requestPage != currentPage) {
                            return;
                        }
                        if (parseData != null) {
                            // total is taken from every current response and gates both onLoad and
                            // onBottom.
                            total = parseData.getTotal();
                            // A page-1 result replaces the list and sets hasMore back to true. A
                            // load-more result is appended.
                            if (!isLoading) {
                                hasMore = true;
                                mList.clear();
                            }
                            if (parseData.getRows().size() > 0) {
                                mList.addAll(parseData.getRows());
                                mAdapter.notifyDataSetChanged();
                            } else {
                                hasMore = false;
                            }
                        }
                        // Both flags are cleared on every outcome of the current request so that
                        // onRefresh and onLoad can run again.
                        isLoading = false;
                        isRefreshing = false;
                        mSwipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The toast shows even for a stale reply, because it comes before the
                        // currency check.
                        showToast("网络不给力，请稍后再试");
                        if (requestOrderType != orderType || requestPage != currentPage) {
                            return;
                        }
                        // Example: loading page 3 fails, so currentPage goes back to 2 and the
                        // next onLoad asks for page 3 again.
                        if (isLoading) {
                            currentPage--;
                        }
                        isLoading = false;
                        isRefreshing = false;
                        mSwipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResultError(String error) {
                        Log.e("tag", "ChampionLecturerAllActivity-getLecturerData = " + error);
                        if (requestOrderType != orderType || requestPage != currentPage) {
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

    /**
     * 关注讲师
     * 不可以取消
     *
     * @param bean
     * @param position
     */
    private void lecturerFocus(final ChampionLecturerBean bean, final int isGetLecturer, final int position) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("lecturerId", bean.getLecutrerId());
        // The only caller passes 0 here.
        paramsMap.put("isGetLecturer", isGetLecturer);

        http.post(HttpUrlUtils.ChampionUrl.CHAMPION_LECTURER_FOCUS, paramsMap, new RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {

                // 关注后刷新列表
                bean.setIsAttention(true);
                bean.setFans(bean.getFans() + 1L);
                // indexOf matches by the bean's equals. If no row matches, no row is redrawn, but
                // the broadcast is still sent.
                int index = mList.indexOf(bean);
                if (index >= 0) {
                    mList.set(index, bean);
                    mAdapter.notifyItemChanged(index);
                }
                // 发送广播通知其他页面刷新列表
                Intent intent = new Intent("com.landano.insurancemaster.LECTURER_FOCUS");
                intent.putExtra("lecturer", bean);
                // This activity's own FocusReceiver listens on the same action, so it also
                // receives this intent and redraws the matching row again.
                sendBroadcast(intent);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络不给力，请稍后再试");
            }

            @Override
            public void onResultError(String error) {
                Log.e("tag", "ChampionLecturerAllActivity-lecturerFocus = " + error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // 返回
                finish();
                break;
            case R.id.ll_search_box:
                // 搜索
                skipActivityTo(ChampionVideoSearchActivity.class, null);
                break;
            case R.id.tv_hottest:
                // 点击最热
                if (orderType != ORDER_TYPE_HOT) {
                    orderType = ORDER_TYPE_HOT;
                    tvHottest.setTextColor(getResources().getColor(R.color.text_orange));
                    tvNewest.setTextColor(getResources().getColor(R.color.text_black));
                    // Clearing both flags makes the fetch restart at page 1 in the new order. A
                    // reply still pending for the old order then fails the currency check and is
                    // dropped.
                    isLoading = false;
                    isRefreshing = false;
                    getLecturerData();
                }
                break;
            case R.id.tv_newest:
                // 点击最新
                if (orderType != ORDER_TYPE_NEW) {
                    orderType = ORDER_TYPE_NEW;
                    tvHottest.setTextColor(getResources().getColor(R.color.text_black));
                    tvNewest.setTextColor(getResources().getColor(R.color.text_orange));
                    isLoading = false;
                    isRefreshing = false;
                    getLecturerData();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh is skipped while a load-more or another refresh is pending.
        if (!isLoading && !isRefreshing) {
            isRefreshing = true;
            getLecturerData();
        }
    }

    @Override
    public void onLoad() {
        // Example: with total 25, 20 rows shown, hasMore true and nothing pending, page 3 is
        // requested. At 25 rows, or after an empty page, nothing happens.
        if (!isLoading && !isRefreshing && mList.size() < total && hasMore) {
            isLoading = true;
            getLecturerData();
        }
    }

    /**
     * 到底了
     */
    @Override
    public void onBottom() {
        // When more rows remain but no load is running, neither toast is shown.
        if (mList.size() < total && isLoading && hasMore) {
            showToast("正在加载中");
        } else if (mList.size() >= total || !hasMore) {
            showToast("没有更多了");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (focusReceiver != null) {
            unregisterReceiver(focusReceiver);
        }
    }

    /**
     * 关注状态修改后的广播监听 更新页面
     */
    class FocusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final ChampionLecturerBean bean = (ChampionLecturerBean) intent.getSerializableExtra("lecturer");
            if (bean != null) {
                // Only the attention flag is copied onto each row whose lecturer id matches; fan
                // counts are left unchanged.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getLecutrerId() == bean.getLecutrerId()) {
                        mList.get(i).setIsAttention(bean.isAttention());
                        mAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }
}
