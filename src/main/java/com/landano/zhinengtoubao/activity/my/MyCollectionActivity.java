/*
 * Shows the signed-in user's collected videos as a paged list and lets the user delete some of
 * them. Every resume reloads page 1 and replaces the rows. Stopping a scroll at the bottom appends
 * the next page of 10 while fewer rows are held than the server's total. Edit mode is driven by
 * the adapter's checkbox callback, which reveals the select-all and delete bar. Deleting sends the
 * selected fids joined by commas and removes those rows locally when the server answers status
 * "0". After each response, showLayout switches between the list and the empty view.
 */
package com.landano.zhinengtoubao.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.adapter.champion.VideoCollectionAdapter;
import com.landano.zhinengtoubao.bean.VideoBean;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * showLayout keeps exactly one of these two boxes visible, depending on whether videoList
	 * holds any rows.
	 */
	private LinearLayout rlHasCollection,rlNoCollection;
	private ImageView ivBack;
	private TextView tvEdit;
	private LinearLayout llOperation;
	private Button btnSelectAll,btnDelete;
	private ListView lvVideo;
	private HttpUtils http;
	/**
	 * Written by onScroll and read by onScrollStateChanged to tell whether scrolling stopped with
	 * the last row on screen.
	 */
	private boolean lastRowVisible;
	private VideoCollectionAdapter mAdapter;
	private List<VideoBean> videoList;
	/**
	 * The selection list handed over by the adapter's callback in edit mode; it stays null until
	 * that callback first runs, which is why onClick checks for null.
	 */
	private List<VideoBean> selectedVideoList;
	/**
	 * One-based page number sent as "index". It restarts at 1 on resume and is stepped back when a
	 * page request fails.
	 */
	private int index=1;
	/**
	 * Row count for the whole collection as reported by the latest successful page; comparing it
	 * with videoList.size() decides whether another page exists.
	 */
	private int total;
	private LoadingDialog dialog;
	private boolean mIsCheckBoxShow = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_video_collection);
		http = MyAppManager.getMyApp().getHttpUtils();
		init();
		// initListView must finish here because onResume, which always follows onCreate, calls
		// initData, and its callbacks use videoList and mAdapter.
		initListView();
	}


	private void init(){
		rlHasCollection = (LinearLayout) findViewById(R.id.rl_has_collection_box);
		rlNoCollection = (LinearLayout) findViewById(R.id.rl_no_collection_box);
		llOperation = (LinearLayout) findViewById(R.id.ll_video_collection_operation);
		btnSelectAll = (Button) findViewById(R.id.btn_video_collection_select_all);
		btnDelete = (Button) findViewById(R.id.btn_video_collection_delete);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvEdit = (TextView) findViewById(R.id.tv_edit);
		// The select-all/delete bar stays hidden until edit mode is entered.
		llOperation.setVisibility(View.GONE);
		
		btnSelectAll.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvEdit.setOnClickListener(this);
	}

	
	
	
	private void initListView(){
		videoList = new ArrayList<VideoBean>();
		lvVideo = (ListView) findViewById(R.id.lv_video_collection);
		// The adapter shares this same list instance, so initData and deleteVideo change videoList
		// in place and then notify; assigning a new list would leave the adapter showing the old
		// one.
		mAdapter = new VideoCollectionAdapter(this, videoList);
		mAdapter.setMyCheckedChangeListener(new VideoCollectionAdapter.MyCheckedChangeListener() {
			
			@Override
			public void onCheckedChange(List<VideoBean> selectedList,boolean isCheckBoxShow) {
				mIsCheckBoxShow = isCheckBoxShow;
				if(isCheckBoxShow){
					tvEdit.setText("取消");
					llOperation.setVisibility(View.VISIBLE);
					selectedVideoList = selectedList;
					int count = selectedVideoList.size();
					if(count > 0){
						btnDelete.setClickable(true);
						btnDelete.setText("删除（" + count + "）");
					}else{
						btnDelete.setClickable(false);
						btnDelete.setText("删除");
					}
				}else{
					tvEdit.setText("编辑");
					llOperation.setVisibility(View.GONE);
					btnDelete.setClickable(false);
					btnDelete.setText("删除");
				}
			}
		});
		lvVideo.setAdapter(mAdapter);
		lvVideo.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once scrolling stops at the bottom
				if(lastRowVisible && scrollState == SCROLL_STATE_IDLE){
					// For example, with 10 rows held and total 25, index goes from 1 to 2 and page
					// 2 is requested; once 25 rows are held, no request is made.
					if(videoList!=null && videoList.size()<total){
						index++;
						initData(index);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: rows 6 to 9 shown in a 10-row list gives 6 + 4 == 10, so the last row
				// is visible.
				lastRowVisible = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
	}
	
	
	/**
	 * GETs one page with "index" and a fixed pageSize of 10. The loading dialog is stored in the
	 * shared dialog field so the callbacks can dismiss it. A status of "0" means success; the rows
	 * come from result.rows through Gson, and total from result.total.
	 */
	private void initData(int index){
		dialog= showDialog();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("index",""+index);
		params.addQueryStringParameter("pageSize","10");
		http.send(HttpRequest.HttpMethod.GET, HttpUrlUtils.MyUrl.MY_COLLECTION, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result=responseInfo.result;
				if(result!=null){
					try {
						JSONObject json=new JSONObject(result);
						String status=json.getString("status");
						if(status!=null&&status.equals("0")){
							JSONObject resultData=json.getJSONObject("result");
							String data=resultData.getString("rows");
							total=resultData.getInt("total");
							Gson gson=new Gson();
							List<VideoBean> bean=gson.fromJson(data, new TypeToken<List<VideoBean>>(){}.getType());
							
							// Page 1 replaces the held rows. Later rows are appended only while the
							// list is shorter than total; a page that arrives after that is dropped.
							if(videoList!=null && (index == 1 || videoList.size()<total)){
								if(index == 1){
									videoList.clear();
								}
								videoList.addAll(bean);
								mAdapter.notifyListSetChanged();
							}
						}else{
							showToast("服务器错误");
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast("数据解析失败");
					} finally{
						showLayout();
						dialog.dismiss();
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				showToast("网络不给力，请稍后再试");
				// Stepping back lets the next bottom scroll ask for the same page again; page 1 is
				// never stepped below.
				if(MyCollectionActivity.this.index > 1){
					MyCollectionActivity.this.index--;
				}
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Joins the selected fids with commas, e.g. fids 4, 9 and 12 give ids "4,9,12", and asks the
	 * server to cancel those collections.
	 */
	private void deleteVideo(){
		if(selectedVideoList.size() > 0){
			dialog = showDialog();
			String arg = "";
			RequestParams params = new RequestParams(); 
			for(int i = 0; i < selectedVideoList.size(); i++){
				if (i == 0) {
					arg = arg + selectedVideoList.get(i).getFid();
				} else {
					arg = arg + "," + selectedVideoList.get(i).getFid();
				}
			}	
			params.addQueryStringParameter("ids", arg);
			
			http.send(HttpRequest.HttpMethod.GET, HttpUrlUtils.MyUrl.MY_COLLECTION_CANCEL, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result=responseInfo.result;
					if(result!=null){
						try {
							JSONObject json=new JSONObject(result);
							String status=json.getString("status");
							if(status != null && status.equals("0")){
								// getString throws when the response has no "result" key, so the
								// local rows are removed only when that key is present.
								json.getString("result");
								// removeAll drops every entry of videoList that equals a selected
								// bean, as decided by VideoBean.equals.
								videoList.removeAll(selectedVideoList);
								mAdapter.notifyListSetChanged();
							}else{
								showToast("服务器错误");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							showLayout();
							dialog.dismiss();
						}
					}
				}
				@Override
				public void onFailure(HttpException e, String s) {
					showToast("网络不给力，请稍后再试");
					dialog.dismiss();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_edit:
			// The label and bar are set from the state before changeCheckBoxShow flips it, so "取消"
			// appears as edit mode is entered and "编辑" as it is left.
			if(mAdapter.getIsCheckBoxShow()){
				tvEdit.setText("编辑");
				llOperation.setVisibility(View.GONE);
			}else{
				tvEdit.setText("取消");
				llOperation.setVisibility(View.VISIBLE);
			}
			mAdapter.changeCheckBoxShow();

			break;
		case R.id.btn_video_collection_select_all:
			if(mAdapter != null){
				mAdapter.selectAll();
			}
			break;
		case R.id.btn_video_collection_delete:
			// Nothing is sent until the adapter has reported at least one selected video.
			if (selectedVideoList != null && selectedVideoList.size() > 0) {
				deleteVideo();
			}
			break;
		}
		
	}
	/**
	 * The edit button is hidden along with the list, so edit mode cannot be entered while there
	 * are no rows.
	 */
	private void showLayout(){
		if(videoList!=null&&videoList.size()>0){
			rlHasCollection.setVisibility(View.VISIBLE);
			rlNoCollection.setVisibility(View.GONE);
			tvEdit.setVisibility(View.VISIBLE);
		}else{
			rlHasCollection.setVisibility(View.GONE);
			rlNoCollection.setVisibility(View.VISIBLE);
			tvEdit.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one, and reloads from page 1 so that videos
		// un-collected elsewhere disappear.
		index = 1;
		initData(index);
	}

}
