/*
 * Shows the messages of one type, posting userId and the msgType from the extras to the same
 * MY_MESSAGE endpoint the message list uses. onCreate runs init first because the title view and
 * the list's adapter must exist before the extras are read and the request is sent. The request is
 * made once per creation, and only when extras are present; without them the list stays empty.
 */
package com.landano.zhinengtoubao.activity.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.adapter.my.MyMessageTypeAdapter;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.bean.my.MyMessageBean;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.http.callback.ParseCallBack;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageTypeActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView ivBack;
	private ListView lvMessageType;

	private MyMessageTypeAdapter adapter;
	private LoadingDialog dialog;
	/**
	 * Only read, never changed in this class, so both pageIndex==1 checks always run.
	 */
	private int pageIndex = 1;
	private String msgType;
	private String title;
	private TextView tvTitle;
	private List<MyMessageBean> list;
	private RelativeLayout relativeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message_type);
		
		init();
		if(getIntent().getExtras()!=null){
			// Bundle.getString returns null for a missing key, so msgType or title may be null
			// here.
			msgType = getIntent().getExtras().getString("msgType");
			title = getIntent().getExtras().getString("title");
			tvTitle.setText(title);
			getMessageTypeFormHttp();
		}
		
	}

	public void init() {
		lvMessageType = (ListView) findViewById(R.id.lv_message_type);
		tvTitle=(TextView) findViewById(R.id.tv_message_type_title);
		ivBack = (ImageView) findViewById(R.id.iv_message_type_back);
		
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_no_message);
		
		list=new ArrayList<MyMessageBean>();
		adapter=new MyMessageTypeAdapter(this, list);
		lvMessageType.setAdapter(adapter);
		ivBack.setOnClickListener(this);
	}

	/**
	 * 根据userId从网络获得推送消息
	 */
	private void getMessageTypeFormHttp() {
		UserBean userBean = MyApp.getLoginInfo();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// A missing login sends userId -1.
		paramsMap.put("userId", userBean != null ? userBean.getUserId() : -1);
		paramsMap.put("msgType", msgType);
		http.post(HttpUrlUtils.MyUrl.MY_MESSAGE, paramsMap,
				new ParseCallBack<List<MyMessageBean>>(
						new TypeToken<List<MyMessageBean>>() {
						}.getType()) {

					@Override
					public void onParseSuccess(List<MyMessageBean> paramT) {
						Log.e("tag", String.valueOf(paramT));
						// Empty-state view is hidden for a non-empty response and shown for an
						// empty list; a null response changes nothing.
						if(pageIndex==1){
							if(paramT!=null){
								if(paramT.size()>0){
									relativeLayout.setVisibility(View.GONE);
								}}}
						if(pageIndex==1){
							if(paramT!=null){
								if(paramT.size()==0){
									relativeLayout.setVisibility(View.VISIBLE);
								}}
						}
						// Rows are appended without clearing; the list starts empty because the
						// fetch runs once per creation.
						if(paramT!=null){
							list.addAll(paramT);
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showToast("网络不给力，请稍后再试");
					}

					@Override
					public void onResultError(String result) {
						Log.e("tag", "MyMessageTypeActivity-getMessageTypeFormHttp = " + result);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_message_type_back:
			finish();
			break;
		default:
			break;
		}
	}

}
