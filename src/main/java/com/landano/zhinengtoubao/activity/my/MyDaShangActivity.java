/*
 * Lists the signed-in user's dashang records page by page, 10 per request, through http.post with
 * a ParseRowsCallBack. The first page loads in onCreate. Stopping a scroll at the bottom requests
 * the next page while fewer rows are held than the server total; otherwise it shows a "no more
 * data" toast. Each parsed page is appended to the list the adapter shares. A network or result
 * error steps pageIndex back.
 */
package com.landano.zhinengtoubao.activity.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.adapter.my.MyDaShangAdapter;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.bean.my.MyDaShangBean;
import com.landano.zhinengtoubao.http.callback.ParseRowsCallBack;
import com.landano.zhinengtoubao.http.resultBean.ResultListBean;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDaShangActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * One-based page number sent as "currPage"; it is raised before each further page request and
	 * lowered again when that request fails.
	 */
	private int pageIndex=1;
	
	private ImageView ivBack;
	
	private RelativeLayout rlNoDaShang;
	
	private ListView lvDaShang;
	
	private List<MyDaShangBean>list;
	
	private MyDaShangAdapter adapter;
	
	/**
	 * Total record count from the most recent parsed response, compared with list.size() to decide
	 * whether to load more.
	 */
	private int total;
	
	private boolean lastRowVisible;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_dashang);
		init();
		getDaShangListFromHttp();
	}

	public void init(){
		ivBack=(ImageView) findViewById(R.id.iv_back);
		lvDaShang=(ListView) findViewById(R.id.lv_dashang);
		lvDaShang.setOverScrollMode(View.OVER_SCROLL_NEVER);
		rlNoDaShang=(RelativeLayout) findViewById(R.id.rl_no_dashang);
		list=new ArrayList<MyDaShangBean>();
		adapter=new MyDaShangAdapter(this,list);
		lvDaShang.setAdapter(adapter);
		
		ivBack.setOnClickListener(this);
		
		lvDaShang.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once scrolling stops at the bottom
				if(lastRowVisible&&scrollState==SCROLL_STATE_IDLE){
					// For example, with 10 of 23 records held, pageIndex becomes 2 and page 2 is
					// requested.
					pageIndex++;
					if(list.size()<total){
						getDaShangListFromHttp();
					}else{
						showToast("没有更多数据了");
					}
				}
					
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the first visible position plus the visible count reaches the item
				// count, e.g. 5 + 5 == 10.
				lastRowVisible=firstVisibleItem+visibleItemCount==totalItemCount;
			}
		});
	}
	
	private void getDaShangListFromHttp(){
		UserBean user=MyApp.getLoginInfo();
		Map<String,Object>paramsMap=new HashMap<String, Object>();
		// When no user is logged in, 0 is sent as userId.
		paramsMap.put("userId", user!=null?user.getUserId():0);
		paramsMap.put("currPage","" +pageIndex);
		paramsMap.put("pageSize","10");
		http.post(HttpUrlUtils.MyUrl.MY_DASHAN, paramsMap, new ParseRowsCallBack<MyDaShangBean>(MyDaShangBean.class) {

			@Override
			public void onParseSuccess(ResultListBean<MyDaShangBean> parseData) {
				if(parseData!=null){
					total=parseData.getTotal();
					List<MyDaShangBean>daShangList=parseData.getRows();
					// Only the first page decides the empty view: it is hidden when page 1 has
					// rows and shown when page 1 is empty. Later pages leave it as it is.
					if (pageIndex == 1 && daShangList != null && daShangList.size() > 0) {
						rlNoDaShang.setVisibility(View.GONE);
					}
					if (pageIndex == 1 && daShangList != null && daShangList.size() == 0) {
						rlNoDaShang.setVisibility(View.VISIBLE);
					}
					// Rows are only appended, since the list is built once in init and page 1 is
					// requested only from onCreate.
					list.addAll(daShangList);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				showToast("网络不给力，请稍后再试");
				// Rolls back the raised page so a later scroll retries it; the value never drops
				// below 1.
				if(pageIndex>1){
					pageIndex--;
				}
			}

			@Override
			public void onResultError(String error) {
				// A result error is only logged, with no toast, and pageIndex is rolled back just
				// as for a network failure.
				Log.e("tag", "MyDaShangActivity-getDaShangListFromHttp = "+error);
				if(pageIndex>1){
					pageIndex--;
				}
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		}
		
	}

}
