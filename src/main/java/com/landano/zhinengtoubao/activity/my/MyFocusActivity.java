/*
 * Shows the logged-in user's followed lecturers as a paged list, fetched from the server ten rows
 * per page and appended to one list that the adapter also holds. The field i is the shared page
 * counter. Scrolling to the bottom increments it and requests the next page while fewer rows than
 * the server's total are loaded, and a failed request rolls it back. onResume fetches the current
 * page. When the list has rows, onPause clears it and resets i to 1, so the next resume refetches
 * from page 1. Tapping a row opens the lecturer detail screen with that row's id.
 */
package com.landano.zhinengtoubao.activity.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionLecturerDetailActivity;
import com.landano.zhinengtoubao.adapter.my.MyFoucusAdapter;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.bean.my.MyFocusBean;
import com.landano.zhinengtoubao.http.callback.ParseRowsCallBack;
import com.landano.zhinengtoubao.http.resultBean.ResultListBean;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFocusActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private ListView lvGuanZhu;
    private MyFoucusAdapter adapter;
    private List<MyFocusBean> list;
    /**
     * Page number sent as currPage, starting at 1; raised by scroll paging, lowered by a failed
     * request but never below 1, and reset in onPause.
     */
    private int i = 1;
    private TextView tvFocusTotal;
    private RelativeLayout rlNoFocus;
    /**
     * Server-reported total from the latest successful response, compared with list.size() to
     * decide whether another page exists; it stays 0 until the first response arrives.
     */
    private int total;
    /**
     * Written by onScroll on every scroll event and read when scrolling settles, so paging fires
     * only when the list stops with its last row on screen.
     */
    private boolean lastRowVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_guanzhu);
        init();
    }

    public void init() {
        lvGuanZhu = (ListView) findViewById(R.id.lv_guanzhu);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvFocusTotal = (TextView) findViewById(R.id.tv_guanzhu_size);
        rlNoFocus = (RelativeLayout) findViewById(R.id.rl_no_focus);

        // The same list instance is handed to the adapter, so every change below is followed by
        // notifyDataSetChanged.
        list = new ArrayList<MyFocusBean>();
        adapter = new MyFoucusAdapter(this, list);
        lvGuanZhu.setAdapter(adapter);
        lvGuanZhu.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ivBack.setOnClickListener(this);

        lvGuanZhu.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // For example, with 10 rows loaded and total 25, i becomes 2 and page 2 is
                // requested; with 25 of 25 loaded, the toast is shown instead.
                if(lastRowVisible && scrollState==SCROLL_STATE_IDLE) {
                    i++;
                    if(list.size()<total) {
                        getFocusListFormHttp();
                    }else {
                        showToast("没有更多数据了");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row is visible when the first visible index plus the visible count
                // reaches the total: first 5, visible 5, total 10 gives true. A list shorter than
                // the screen, including an empty one (0 + 0 == 0), also counts as visible.
                lastRowVisible = (firstVisibleItem + visibleItemCount) == totalItemCount;
            }
        });

        lvGuanZhu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes straight into list because the adapter shows the same list
                // and no header views are added.
                bundle.putString("lecturerId", list.get(position).getId());
                skipActivityTo(ChampionLecturerDetailActivity.class, bundle);
            }
        });
    }

    public void getFocusListFormHttp() {
        // A missing login sends userId -1 instead of skipping the request.
        UserBean user = MyApp.getLoginInfo();

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("userId", user!=null ? user.getUserId() : -1);
        paramsMap.put("currPage", i);
        paramsMap.put("pageSize", "10");
        http.post(HttpUrlUtils.MyUrl.MY_FOCUS, paramsMap, new ParseRowsCallBack<MyFocusBean>(MyFocusBean.class) {
            @Override
            public void onParseSuccess(ResultListBean<MyFocusBean> parseData) {
                if (parseData != null) {
                    total = parseData.getTotal();
                    List<MyFocusBean> focusList = parseData.getRows();
                    // The header count and the empty-state view are only switched on page 1, so
                    // later pages cannot hide or show them.
                    if (i == 1 && focusList != null && focusList.size() > 0) {
                        tvFocusTotal.setVisibility(View.VISIBLE);
                    }
                    // The count text is refreshed on every page, even when the header stays
                    // hidden.
                    tvFocusTotal.setText("关注了" + total + "个人");

                    if (i == 1 && focusList != null && focusList.size() > 0) {
                        rlNoFocus.setVisibility(View.GONE);
                    }

                    // The empty state appears only for an empty first page; a null rows list
                    // leaves both views unchanged.
                    if (i == 1 && focusList != null && focusList.size() == 0) {
                        rlNoFocus.setVisibility(View.VISIBLE);
                    }

                    // Appends rather than replaces, so pages accumulate in the order they arrive.
                    list.addAll(focusList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Stepping back lets the next scroll to the bottom retry the same page.
                if (i > 1) i--;
                showToast("网络不给力，请稍后再试");
            }

            @Override
            public void onResultError(String error) {
                // Server-side errors roll back the page the same way but are only logged, with no
                // toast.
                if (i > 1) i--;
                Log.e("tag", "MyFocusActivity-getFocusListFormHttp = " + error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate does not fetch, so this call also loads the first page when the screen opens.
        getFocusListFormHttp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without this clear, the fetch in onResume would append page i again and duplicate the
        // rows already shown.
        if(list != null && list.size() > 0) {
            list.clear();
            adapter.notifyDataSetChanged();
            i = 1;
        }
    }
}
