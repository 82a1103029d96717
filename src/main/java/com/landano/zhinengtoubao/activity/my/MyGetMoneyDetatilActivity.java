/*
 * Shows the user's income detail rows from the server, ten per request, and loads the next page
 * when the user scrolls to the last row and stops. onCreate and onRestart request page 1, which
 * clears the list. Later pages are appended to the same list the adapter wraps. The scroll
 * listener moves the shared pageIndex forward, and the failure callbacks move it back through
 * restorePage, so the next stop at the bottom asks for the same page again. total from the last
 * successful response decides when paging stops.
 */
package com.landano.zhinengtoubao.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.activity.LoginActivity;
import com.landano.zhinengtoubao.adapter.my.MyIncomeDetailAdapter;
import com.landano.zhinengtoubao.bean.my.MyIncomeDetail;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.http.callback.ParseRowsCallBack;
import com.landano.zhinengtoubao.http.resultBean.ResultListBean;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGetMoneyDetatilActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private RelativeLayout rlHaveIncome;
    /**
     * Recomputed on every onScroll call and read only when scrolling settles to idle.
     */
    private boolean lastRowVisible;//是否滚动到了底部
    private List<MyIncomeDetail> listIncome;
    private MyIncomeDetailAdapter adapter;
    private ListView listView;
    /**
     * Page number to request next, starting at 1.
     */
    private int pageIndex = 1;
    /**
     * Stays 0 until a response arrives, so listIncome.size() < total is false and a bottom stop
     * sends no request until page 1 has loaded.
     */
    private int total;

    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_getmoney_detail);
        init();
        getMyIncomeList(pageIndex);
    }

    public void init() {
        rlHaveIncome = (RelativeLayout) findViewById(R.id.rl_no_income);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        //设置listView
        listIncome = new ArrayList<>();
        // The adapter keeps this list instance, so listIncome must be changed in place and never
        // reassigned, or notifyDataSetChanged would refresh a stale list.
        adapter = new MyIncomeDetailAdapter(this, listIncome);
        listView = (ListView) findViewById(R.id.lv_my_getmoney_detail);
        listView.setAdapter(adapter);

        ivBack.setOnClickListener(this);
        //listview滚动事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //如果滚动到了底部，并且是停止了滚动
                if (lastRowVisible && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Example: total 25 with pages 1 and 2 loaded (20 rows), the idle stop moves
                    // pageIndex from 2 to 3 and requests rows 21 to 25.
                    pageIndex++;
                    if (listIncome.size() < total) {
                        getMyIncomeList(pageIndex);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last adapter row is on screen, e.g. first 12 + 8 visible == 20
                // total; with an empty adapter 0 + 0 == 0, so it is also true.
                lastRowVisible = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });
    }

    /**
     * 获取收益明细列表
     */
    private void getMyIncomeList(final int pageIndex) {
        // Each call replaces the field, and closeDialog only dismisses the most recent dialog.
        dialog=showDialog();
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("currPage", pageIndex + "");
        paramsMap.put("pageSize", "10");

        http.post(HttpUrlUtils.MyUrl.MY_MONEY_DETAIL, paramsMap, new ParseRowsCallBack<MyIncomeDetail>(MyIncomeDetail.class) {
            @Override
            public void onParseSuccess(ResultListBean<MyIncomeDetail> parseData) {
                Log.e("tag", parseData.getRows().toString());
                total = parseData.getTotal();
                // This pageIndex is the captured parameter, not the field, so the check follows
                // the page this response answers even if the field has moved since.
                if (pageIndex == 1) {
                    listIncome.clear();//只有第一页才清空
                }
                listIncome.addAll(parseData.getRows());
                adapter.notifyDataSetChanged();
                // Visibility is decided from this response's rows alone, not from the whole
                // accumulated list.
                changeLayout(parseData.getRows());
                closeDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeDialog();
                // Passing the page that failed lets restorePage rewind the counter so that the
                // next bottom stop requests the same page again.
                restorePage(pageIndex);
                showToast(getResources().getString(R.string.network_error));
            }

            @Override
            public void onResultError(String error) {
                closeDialog();
                Log.e("tag", "MyGetMoneyDetatilActivity-getMyIncomeList = " + error);
                restorePage(pageIndex);
                showToast(error);
            }

            @Override
            public void onAutoLogin() {
                super.onAutoLogin();
                closeDialog();
                //重新打开登录页面
                Intent intent = new Intent();
                intent.setClass(MyGetMoneyDetatilActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reset to 1 so the reload's success handler clears the list instead of appending to it.
        pageIndex = 1;
        getMyIncomeList(pageIndex);
    }

    /**
     * Steps the page counter back so the page that was not loaded is requested again.
     */
    private void restorePage(int failedPage) {
        // Example: page 3 fails while pageIndex is 3, so it becomes 2 and the next bottom stop
        // advances to 3 again. If onRestart already reset it to 1, 1 >= 3 is false and it is left
        // alone.
        if (pageIndex >= failedPage) {
            pageIndex = failedPage - 1;
        }
    }

    private void changeLayout(List<MyIncomeDetail> list) {
        if (list != null && list.size() > 0) {
            rlHaveIncome.setVisibility(View.GONE);
        } else {
            rlHaveIncome.setVisibility(View.VISIBLE);
        }
    }

    private void closeDialog(){
        // The null check covers a close before any request has created a dialog.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
