/*
 * Lists the signed-in user's fans page by page, 10 per request, and shows a count line built from
 * the server total. onCreate loads page 1. Stopping a scroll at the bottom raises pageIndex and
 * loads the next page while fewer fans are held than the total; otherwise it shows a "no more
 * data" toast. Parsed rows are appended to the list the adapter shares. On a network or result
 * error the raised page number is taken back.
 */
package com.landano.zhinengtoubao.activity.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.adapter.my.MyFansAdapter;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.bean.my.MyFansBean;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.http.callback.ParseRowsCallBack;
import com.landano.zhinengtoubao.http.resultBean.ResultListBean;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFansActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * One-based page number sent as "currPage".
	 */
	private int pageIndex=1;
	private ImageView ivBack;
	private ListView lvFans;
	private RelativeLayout rlNoFances;
	private List<MyFansBean>list;
	private MyFansAdapter adapter;
	/**
	 * Total fan count from the latest parsed response; it drives both the count text and the check
	 * for more pages.
	 */
	private int total;
	/**
	 * Set in onScroll and read in onScrollStateChanged to detect that scrolling stopped on the
	 * last row.
	 */
	private boolean lastRowVisible;
	private TextView tvFansCount;
	private LoadingDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fans);
		init();
		getFansListFromHttp();
	}

	public void init(){
		ivBack=(ImageView) findViewById(R.id.iv_back);
		lvFans=(ListView) findViewById(R.id.lv_fans);
		tvFansCount=(TextView) findViewById(R.id.tv_fans_size);
		rlNoFances=(RelativeLayout) findViewById(R.id.rl_no_fans);
		list=new ArrayList<MyFansBean>();
		adapter=new MyFansAdapter(this,list);
		lvFans.setAdapter(adapter);
		// Over-scroll glow is turned off for the fans list.
		lvFans.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		ivBack.setOnClickListener(this);
			
		lvFans.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// load the next page once scrolling stops at the bottom
					if(lastRowVisible&&scrollState==SCROLL_STATE_IDLE){
						// pageIndex rises only when a further request follows.
						if(list.size()<total){
							pageIndex++;
							getFansListFromHttp();
						}else{
							showToast("没有更多数据了");
						}
					}
						
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// For example, items 12 to 19 visible in a 20-item list give 12 + 8 == 20, so
					// the last row is visible.
					lastRowVisible=firstVisibleItem+visibleItemCount==totalItemCount;
				}
			});
		}
		
		/**
		 * Posts userId, currPage and pageSize. ParseRowsCallBack turns the reply into a
		 * ResultListBean of MyFansBean and reports network failures and result errors separately.
		 */
		public void getFansListFromHttp(){
			UserBean user=MyApp.getLoginInfo();
			Map<String,Object>paramsMap=new HashMap<String, Object>();
			// -1 is sent as userId when nobody is logged in.
			paramsMap.put("userId", user!=null?user.getUserId():-1);
			paramsMap.put("currPage","" +pageIndex);
			paramsMap.put("pageSize","10");
			http.post(HttpUrlUtils.MyUrl.MY_FANS, paramsMap, new ParseRowsCallBack<MyFansBean>(MyFansBean.class) {

				@Override
				public void onParseSuccess(ResultListBean<MyFansBean> parseData) {
					if(parseData!=null){
						total=parseData.getTotal();
						List<MyFansBean>fansList=parseData.getRows();
						// The count line becomes visible only when page 1 brings at least one fan,
						// but its text below is refreshed on every parsed page.
						if (pageIndex == 1 && fansList != null && fansList.size() > 0) {
							tvFansCount.setVisibility(View.VISIBLE);
						}
						// A total of 37, for example, gives "我有37个粉丝".
						tvFansCount.setText("我有"+total+"个粉丝");
						if (pageIndex == 1 && fansList != null && fansList.size() > 0) {
							rlNoFances.setVisibility(View.GONE);
						}
						// The empty view is decided only by page 1, so later pages do not toggle
						// it.
						if (pageIndex == 1 && fansList != null && fansList.size() == 0) {
							rlNoFances.setVisibility(View.VISIBLE);
						}
						// Pages are appended in arrival order to the list instance the adapter was
						// built with.
						list.addAll(fansList);
						adapter.notifyDataSetChanged();
					}
					
				}

				@Override
				public void onFailure(HttpException e, String s) {
					showToast("网络不给力，请稍后再试");
					// Undoing the increment made before this request means the next bottom scroll
					// asks for the same page again.
					if(pageIndex>1){
						pageIndex--;
					}
					
				}

				@Override
				public void onResultError(String error) {
					// A result error is logged without a toast and rolls the page number back in
					// the same way.
					Log.e("tag", "MyFansActivity-getFansListFromHttp = "+error);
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
