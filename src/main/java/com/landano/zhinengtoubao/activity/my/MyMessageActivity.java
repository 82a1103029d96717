/*
 * Lists the signed-in user's messages from the server and reloads them on every onResume, so the
 * rows are current when the user comes back from a detail screen. Each response is copied into the
 * one list given to MyMessageAdapter, and then the adapter is told to redraw. Tapping a row saves
 * the row's fid in preferences under its msgTypeValue, then opens MyMessageTypeActivity with the
 * row's msgType and title.
 */
package com.landano.zhinengtoubao.activity.my;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.adapter.my.MyMessageAdapter;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.bean.my.MyMessageBean;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.http.callback.ParseCallBack;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView ivBack;
	private ListView lvMessage;
	private RelativeLayout rlNoMessage;
	private List<MyMessageBean> list;
	private LoadingDialog dialog;
	private MyMessageAdapter adapter;
	/**
	 * Only read, never assigned again in this class, so both i==1 checks in onParseSuccess always
	 * run.
	 */
	private int i=1;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		// Taken before init because the row click handler writes to sp.
		sp=MyAppManager.getMyApp().getSharedPre(this);
		init();
		
	}

	public void init() {
		lvMessage = (ListView) findViewById(R.id.lv_message);
		
		// This list instance stays bound to the adapter for the activity's life; responses are
		// copied into it with clear and addAll, never by assigning a new list.
		list=new ArrayList<MyMessageBean>();
		adapter=new MyMessageAdapter(this, list);
		lvMessage.setAdapter(adapter);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		lvMessage = (ListView) findViewById(R.id.lv_message);
		rlNoMessage = (RelativeLayout) findViewById(R.id.rl_no_message);
		ivBack.setOnClickListener(this);
		lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle=new Bundle();
				if(list!=null){
					if(list.size()>0){
						// commit writes synchronously, so the key is stored before the next screen
						// opens; tapping another row with the same msgTypeValue overwrites the
						// earlier fid.
						sp.edit().putString(list.get(position).getMsgTypeValue(), list.get(position).getFid()).commit();
						bundle.putString("msgType", list.get(position).getMsgType());
						bundle.putString("title", list.get(position).getMsgTypeValue());
					skipActivityTo(MyMessageTypeActivity.class, bundle);
						}
					}
			}
		});
	}

	/**
	 * 从网络获得消息
	 */
	private void getMessageFromHttp() {
		UserBean userBean = MyApp.getLoginInfo();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// Sends -1 as userId when no login info is stored.
		paramsMap.put("userId", userBean != null ? userBean.getUserId() : -1);
		http.post(HttpUrlUtils.MyUrl.MY_MESSAGE, paramsMap,
				new ParseCallBack<List<MyMessageBean>>(
						new TypeToken<List<MyMessageBean>>() {
						}.getType()) {

					@Override
					public void onParseSuccess(List<MyMessageBean> paramT) {
						// Empty-state view is hidden for a response with rows and shown for an
						// empty list; a null response leaves its visibility unchanged.
						if(i==1){
							if(paramT!=null){
								if(paramT.size()>0){
									rlNoMessage.setVisibility(View.GONE);
								}
							}
						}
						if(i==1){
							if(paramT!=null){
								if(paramT.size()==0){
									rlNoMessage.setVisibility(View.VISIBLE);
								}
							}
						}
						// Old rows are removed before new ones are added, so a null response
						// leaves the list empty.
						if(list!=null){
							if(list.size()>0){
								list.clear();
							}
						}
						
						if(paramT!=null){
							list.addAll(paramT);
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On network failure the previous rows stay on screen; onResultError below
						// only logs.
						showToast("网络不给力，请稍后再试");
					}

					@Override
					public void onResultError(String result) {
						Log.e("tag", "MyMessageActivity-getMessageFromHttp = " + result);
					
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
	protected void onResume() {
		// Runs on first show and again after each return, for example from MyMessageTypeActivity.
		getMessageFromHttp();
		super.onResume();
	}
	
}
