/*
 * Loads a list of videos from MY_PAY_VIDEO in one GET request and shows them with
 * VideoNormalAdapter. The reply is parsed by hand: status must be "0", then result.rows is turned
 * into VideoBean objects with Gson and copied into mList. A loading dialog covers the request, and
 * tapping a row passes its VideoBean as the serializable extra "media" to
 * ChampionMediaDetailActivity.
 */
package com.landano.zhinengtoubao.activity.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionMediaDetailActivity;
import com.landano.zhinengtoubao.adapter.champion.VideoNormalAdapter;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyPayVideoActivity extends BaseActivity implements View.OnClickListener
{
	private HttpUtils http;
	private LoadingDialog dialog;
	private ImageView ivBack;
	private ListView lvVideo;
	private RelativeLayout rlNoVideo;
	private VideoNormalAdapter mAdapter;
	private List<VideoBean> mList;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pay_video);
		// http and mList are set before init and initData, since the adapter receives mList and
		// the request uses http.
		http = MyAppManager.getMyApp().getHttpUtils();
		mList = new ArrayList<VideoBean>();
		init();
		initData();
	}
	
	private void init()
	{
		ivBack = (ImageView)findViewById(R.id.iv_back);
		lvVideo = (ListView)findViewById(R.id.lv_my_pay_video);
		rlNoVideo = (RelativeLayout)findViewById(R.id.rl_no_video);
		
		mAdapter = new VideoNormalAdapter(this, mList);
		lvVideo.setAdapter(mAdapter);
		lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				Bundle bundle = new Bundle();
				// position indexes mList, the same list the adapter draws, so the tapped row and
				// the bean match.
				bundle.putSerializable("media", mList.get(position));
				skipActivityTo(ChampionMediaDetailActivity.class, bundle);
			}
		});
		
		ivBack.setOnClickListener(this);
	}
	
	private void initData()
	{
		dialog = showDialog();
		RequestParams params = new RequestParams();
		// One page only: index 1 with a pageSize of 100, so at most 100 rows are requested.
		params.addQueryStringParameter("index", "1");
		params.addQueryStringParameter("pageSize", "100");
		
		http.send(HttpRequest.HttpMethod.GET, HttpUrlUtils.MyUrl.MY_PAY_VIDEO, params, 
				new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) 
			{
				String s = responseInfo.result;
				Log.e("tag", "" + s);
				if(s != null)
				{
					try{
						JSONObject json = new JSONObject(s);
						// getString and getJSONObject throw JSONException when a key is absent;
						// that lands in the catch below, and the dialog is still dismissed in
						// finally.
						String status = json.getString("status");
						if(status != null && status.equals("0"))
						{
							JSONObject json1 = json.getJSONObject("result");
							String str = json1.getString("rows");
							Gson gson = new Gson();
					        List<VideoBean> bean = gson.fromJson(str, new TypeToken<List<VideoBean>>(){}.getType());
					        // Empty-state view is shown when rows is null or empty and hidden
					        // otherwise.
					        if(bean != null && bean.size() > 0)
					        {
					        	rlNoVideo.setVisibility(View.GONE);
					        }else
					        {
					        	rlNoVideo.setVisibility(View.VISIBLE);
					        }
					        // mList is refilled only when rows has items, keeping the same
					        // instance bound to the adapter.
					        if(bean.size()>0)
					        {
					        	mList.clear();
					        	mList.addAll(bean);
					        	mAdapter.notifyDataSetChanged();
					        }
						}else
						{
							showToast("服务器错误");
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}finally
					{
						dialog.dismiss();
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) 
			{
				// On network failure the toast is shown and the dialog closed; the list keeps
				// whatever it held.
				showToast("网络不给力，请稍后再试");
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

}
