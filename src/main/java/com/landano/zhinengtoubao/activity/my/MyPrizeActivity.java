/*
 * Shows the logged-in user's prizes in a RecyclerView, fetched ten at a time from the MY_PRIZE
 * endpoint. init wires the adapter and a scroll listener: onScrolled records whether the last row
 * is on screen, and onScrollStateChanged, once scrolling stops there, advances pageIndex and calls
 * getPrizeListFromHttp while fewer rows than the server's total are loaded. Each response stores
 * total, appends its rows to the shared list, and toggles the empty-state view only for page 1.
 * onRestart clears the list and starts again at page 1, and failed requests step pageIndex back so
 * the same page is requested next time.
 */
package com.landano.zhinengtoubao.activity.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.adapter.my.MyPrizeAdapter;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.bean.my.MyPrizeBean;
import com.landano.zhinengtoubao.http.callback.ParseRowsCallBack;
import com.landano.zhinengtoubao.http.resultBean.ResultListBean;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.PageJumpUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的奖品列表页面
 */

public class MyPrizeActivity extends BaseActivity implements View.OnClickListener {


    private ImageView ivBack ;

    private RecyclerView lvPrize ;
    /**
     * Backing list shared with MyPrizeAdapter; pages are appended to it in place, so the adapter
     * only shows changes after notifyDataSetChanged.
     */
    private List<MyPrizeBean> list ;
    private MyPrizeAdapter adapter ;
    /**
     * 1-based page number sent as currPage; it is incremented before each next-page request and
     * decremented again on failure.
     */
    private int pageIndex = 1 ;
    private LinearLayoutManager layoutManager ;
    /**
     * Set in onScrolled and read when scrolling settles, so a load fires only if the last row was
     * visible when the scroll ended.
     */
    private boolean lastRowVisible ;
    private RelativeLayout rlNoPrize ;
    /**
     * Total prize count reported by the server; compared with list.size() to decide whether more
     * pages exist.
     */
    private int total ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jiangpin);

        init();
        getPrizeListFromHttp();
    }

    public void init(){

        ivBack = (ImageView) findViewById(R.id.iv_back) ;

        lvPrize = (RecyclerView) findViewById(R.id.lv_my_prize) ;
        rlNoPrize = (RelativeLayout) findViewById(R.id.rl_no_prize) ;
        list = new ArrayList<MyPrizeBean>() ;

        adapter = new MyPrizeAdapter(this,list) ;
        lvPrize.setAdapter(adapter);
        lvPrize.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        layoutManager = new LinearLayoutManager(this);
        lvPrize.setLayoutManager(layoutManager);
        lvPrize.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Example with total 25: after two pages list.size() is 20, so page 3 is
                // requested; once that returns and the list holds 25 rows, the next settle at the
                // bottom shows the no-more-data toast instead.
                if(lastRowVisible &&newState == RecyclerView.SCROLL_STATE_IDLE){
                    pageIndex ++ ;
                    if(list.size() < total){
                        getPrizeListFromHttp();
                    }else{
                        showToast("没有更多数据了");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition() ;
                int totalItemCount = layoutManager.getItemCount() ;
                // With 10 rows the last visible position 9 equals 10 - 1, so the flag is true;
                // with no rows findLastVisibleItemPosition returns RecyclerView.NO_POSITION (-1),
                // which also equals 0 - 1.
                lastRowVisible = lastVisibleItem == totalItemCount - 1 ;

            }
        });

        adapter.setOnActivateListener(new MyPrizeAdapter.OnActivateListener() {
            @Override
            public void OnActivate(int position, MyPrizeBean prizeBean) {
                // isExchange arrives as a string, so only the exact text "false" opens the prize
                // page; any other value, including null, leaves the tap ignored.
                if("false".equals(prizeBean.getIsExchange())){
                    PageJumpUtils.H5jumpAndroid(MyPrizeActivity.this,prizeBean.getPageUrl(),null);
                }
            }
        });

        ivBack.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing before reloading page 1 keeps addAll from appending a second copy of rows
        // already shown.
        this.list.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1 ;
        getPrizeListFromHttp();
    }

    private void getPrizeListFromHttp(){

        UserBean user = MyApp.getLoginInfo();
        Map<String,Object> paramsMap = new HashMap<String,Object>() ;
        // Without a login the request still goes out, with userId 0.
        paramsMap.put("userId", user != null ? user.getUserId() : 0);
        paramsMap.put("currPage", "" + pageIndex);
        paramsMap.put("pageSize", "10");

        http.post(HttpUrlUtils.MyUrl.MY_PRIZE, paramsMap, new ParseRowsCallBack<MyPrizeBean>(MyPrizeBean.class) {
            @Override
            public void onParseSuccess(ResultListBean<MyPrizeBean> parseData) {

                if (parseData != null) {
                    total = parseData.getTotal() ;
                    List<MyPrizeBean> prizeList = parseData.getRows();
                    //设置暂无数据隐藏
                    if (pageIndex == 1 && prizeList != null && prizeList.size() > 0) {
                        rlNoPrize.setVisibility(View.GONE);
                    }
                    //设置首次进入无数据时显示暂无资料
                    if (pageIndex == 1 && prizeList != null && prizeList.size() == 0) {
                        rlNoPrize.setVisibility(View.VISIBLE);
                    }

                    if (prizeList != null) {
                        // Rows are appended in the order responses arrive, after the rows of
                        // earlier pages.
                        list.addAll(prizeList);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络不给力，请稍后再试");
                // Stepping back keeps pageIndex on the last page actually loaded, so the next
                // settle at the bottom requests the failed page again; page 1 is never stepped
                // below.
                if (pageIndex > 1) pageIndex--;
            }

            @Override
            public void onResultError(String error) {
                Log.e("tag","MyPrizeActivity-getPrizeListFromHttp = " + error);
                if (pageIndex > 1) pageIndex--;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.iv_back:
                finish();
                break ;
            case R.id.tv_my_money_detail:
                skipActivityTo(MyGetMoneyDetatilActivity.class,null);
        }
    }
}
