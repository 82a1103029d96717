/*
 * Lets the user pick a position from a list the caller owns and applies it at once. The chosen
 * name goes into the caller's TextView, the name is posted to the server as the "job" field, and
 * the dialog closes without waiting for the reply. A successful reply needs no further work, a
 * network failure shows a toast and a result error is only logged, so the TextView keeps the new
 * name in every outcome.
 */
package com.landano.zhinengtoubao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.adapter.mecard.MeCardPositionAdapter;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.bean.mecard.MePositionBean;
import com.landano.zhinengtoubao.http.HttpTool;
import com.landano.zhinengtoubao.http.callback.RequestCallBack;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardPositionDialog extends Dialog{

    private HttpTool http;
	private MeCardPositionAdapter adapterPosition;
	private ListView lvPosition;
	private Context context;
	private List<MePositionBean> listPosition;
	private TextView tvPosition;


	public CardPositionDialog(Context context) {
		super(context);
		
	}

	public CardPositionDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
	
	/**
	 * listPosition and tvPosition belong to the caller; this dialog reads the list and writes only
	 * to the TextView.
	 */
	public CardPositionDialog(Context context,List<MePositionBean> listPosition,
							  TextView tvPosition) {
		super(context,R.style.qrcodeDialog);
		this.listPosition = listPosition;
		this.context = context;
		this.tvPosition = tvPosition;
        http = HttpTool.getInstance();
	}

	protected CardPositionDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_position_activity);

		lvPosition = (ListView) findViewById(R.id.pop_lv_position);
		lvPosition.setOverScrollMode(View.OVER_SCROLL_NEVER);
		adapterPosition = new MeCardPositionAdapter(context, listPosition);
		lvPosition.setAdapter(adapterPosition);

		lvPosition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The view is updated before the request is sent, and dismiss follows without
				// waiting for the request.
				tvPosition.setText(listPosition.get(position).getPositionName());
				updateCompany(position);
				dismiss();
			}
		});
	}

	/**
	 * 请求服务器修改职位信息
	 * @param position 选中的条目position
	 */
	private void updateCompany(final int position){
		// Sends only userId and the chosen position name as job to MY_UPDATE; with no login, -1 is
		// sent as the userId.
		UserBean user = MyApp.getLoginInfo();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		//请求参数
		paramsMap.put("userId", user != null ? user.getUserId() : -1);
		paramsMap.put("job", listPosition.get(position).getPositionName());
		http.post(HttpUrlUtils.MyUrl.MY_UPDATE, paramsMap, new RequestCallBack() {
			@Override
			public void onResultSuccess(ResponseInfo<String> responseInfo) {
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(context ,
						context.getResources().getString(R.string.network_error) , Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResultError(String error) {
				Log.e("tag" , "CardPositionDialog-updateCompany = " + error);
			}
		});
	}
}
