/*
 * Lets the user pick a company from a list and applies the choice to views and a position list
 * that the caller owns. A tap fills the company and position TextViews and replaces the contents
 * of the shared position list with the chosen company's positions. It then posts the new company
 * to the server and closes the dialog. A successful reply stores the company name and id in shared
 * preferences. A result error puts the previous texts and positions back, while a network failure
 * only shows a toast.
 */
package com.landano.zhinengtoubao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.adapter.mecard.MeCardAdapter;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.bean.mecard.MeCompanyBean;
import com.landano.zhinengtoubao.bean.mecard.MePositionBean;
import com.landano.zhinengtoubao.http.HttpTool;
import com.landano.zhinengtoubao.http.callback.RequestCallBack;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardCompanyDialog extends Dialog {

	private MeCardAdapter adapterCompany;
	private ListView lvCompany;
	private Context context;
	private List<MePositionBean> listPosition;
	private List<MeCompanyBean> listCompany;
	private HttpTool http;
	private SharedPreferences sp;
	private TextView tvCompany;
	private TextView tvPosition;


	public CardCompanyDialog(Context context) {
		super(context);
		
	}

	public CardCompanyDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
	
	/**
	 * The list and the TextViews are the caller's objects and are changed in place. sp is obtained
	 * only when context is not null.
	 */
	public CardCompanyDialog(Context context,List<MeCompanyBean> listCompany, List<MePositionBean> listPosition,
							 TextView tvCompany, TextView tvPosition) {
		super(context,R.style.qrcodeDialog);
		this.listCompany = listCompany;
		this.context = context;
		this.tvCompany = tvCompany;
		this.tvPosition = tvPosition;
		this.listPosition = listPosition;
		http = HttpTool.getInstance();
		if (context != null){
			sp = MyAppManager.getMyApp().getSharedPre(context);
		}
	}

	protected CardCompanyDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_company_activity);

		lvCompany = (ListView) findViewById(R.id.pop_lv_company);
		lvCompany.setOverScrollMode(View.OVER_SCROLL_NEVER);
		adapterCompany = new MeCardAdapter(context, listCompany);
		lvCompany.setAdapter(adapterCompany);
		lvCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Runs before the views and the list change, so the snapshot taken in
				// updateCompany holds the values that a result error has to restore.
				updateCompany(position);
				tvCompany.setText(listCompany.get(position).getCompanyName());
				// Takes the first position of the chosen company, so each company needs at least
				// one position.
				tvPosition.setText(listCompany.get(position).getMepositionBean().get(0).getPositionName());
				// In both branches the list ends up holding exactly the chosen company's
				// positions; clearing is done only on a non-empty list.
				if (listPosition!=null && listPosition.size() >0){
					listPosition.clear();
					listPosition.addAll(listCompany.get(position).getMepositionBean());
				}else {
					listPosition.addAll(listCompany.get(position).getMepositionBean());
				}
				dismiss();
			}
		});

	}

	private void updateCompany(final int position){
		final CharSequence oldCompany = tvCompany.getText();
		final CharSequence oldPosition = tvPosition.getText();
		// Copied because the item click handler clears and refills this same list right after this
		// call.
		final List<MePositionBean> oldPositions = new ArrayList<MePositionBean>(listPosition);
		UserBean user = MyApp.getLoginInfo();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		//请求参数
		paramsMap.put("userId", user != null ? user.getUserId() : -1);
		paramsMap.put("company",listCompany.get(position).getCompanyName());
        http.post(HttpUrlUtils.MyUrl.MY_UPDATE, paramsMap, new RequestCallBack() {
			@Override
			public void onResultSuccess(ResponseInfo<String> responseInfo) {
                String companyName = listCompany.get(position).getCompanyName();
                int companyId = listCompany.get(position).getFid();
                // The name and the id come from the same list entry, and each is written with its
                // own apply.
                sp.edit().putString("company",companyName).apply();
                sp.edit().putInt("companyId",companyId).apply();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(context ,
						context.getResources().getString(R.string.network_error) , Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResultError(String error) {
				Log.e("tag" , "CardCompanyDialog-updateCompany = " + error);
				tvCompany.setText(oldCompany);
				tvPosition.setText(oldPosition);
				listPosition.clear();
				listPosition.addAll(oldPositions);
			}
		});
	}
}
