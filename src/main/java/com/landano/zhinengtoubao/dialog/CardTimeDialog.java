/*
 * Shows a list of work-year choices and, when a row is tapped, writes that row's name into a
 * caller-supplied EditText and closes. If the dialog was built with tag 1, the tap also posts the
 * chosen name and the logged-in user's id to the update endpoint. onCreate builds the adapter from
 * listYears and the click handler writes to tvTime. Both are set only by the constructors that
 * take a list, so those are the ones to use before show().
 */
package com.landano.zhinengtoubao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.adapter.mecard.MeCardWorkTimeAdapter;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.bean.mecard.MeYearBean;
import com.landano.zhinengtoubao.http.HttpTool;
import com.landano.zhinengtoubao.http.callback.RequestCallBack;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardTimeDialog extends Dialog {

    private Context context;

    private List<MeYearBean> listYears;

    private ListView lvTime;
    private MeCardWorkTimeAdapter adapterTime;//工作年限列表
    private EditText tvTime;

    private HttpTool http;

    /**
     * Source marker: only the value 1 makes a pick also call the server; it stays 0 unless the
     * four-argument constructor sets it.
     */
    private int tag = 0;//哪里来的dialog

    public CardTimeDialog(Context context) {
        super(context);
    }

    public CardTimeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * This constructor leaves tag at 0, so a pick only fills the field and closes.
     */
    public CardTimeDialog(Context context,List<MeYearBean> lists, EditText tvTimes) {
        super(context, R.style.qrcodeDialog);
        listYears = lists;
        this.context = context;
        tvTime = tvTimes;
        http = HttpTool.getInstance();
    }

    public CardTimeDialog(Context context,List<MeYearBean> lists, EditText tvTimes,int tags) {
        super(context, R.style.qrcodeDialog);
        listYears = lists;
        this.context = context;
        tvTime = tvTimes;
        this.tag = tags;
        http = HttpTool.getInstance();
    }

    protected CardTimeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_company_activity);
        lvTime = (ListView) findViewById(R.id.pop_lv_company);
        lvTime.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        //listView的适配器
        adapterTime = new MeCardWorkTimeAdapter(context, listYears);
        lvTime.setAdapter(adapterTime);
        lvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listYears directly, so the adapter must show this same list in
                // the same order. A null or empty list skips the update, but the tap still
                // dismisses.
                if (listYears != null && listYears.size() > 0) {
                    tvTime.setText(listYears.get(position).getJobYearName());

                    if (tag == 1) {
                        updateJobYear(position);
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * Sends the pick without waiting: the success callback does nothing, a network failure shows a
     * toast through the stored context, and a server-side error is only logged.
     */
    private void updateJobYear(int position) {
        UserBean bean = MyApp.getLoginInfo();

        Map<String, Object> map = new HashMap<>();
        // Without login info the request still goes out, with userId -1 (for example, when no one
        // is logged in).
        map.put("userId", bean != null ? bean.getUserId() : -1);
        map.put("jobyeartext", listYears.get(position).getJobYearName());
        http.post(HttpUrlUtils.MyUrl.MY_UPDATE, map, new RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResultError(String result) {
                Log.e("tag", "CardTimeDialog-updateJobYear = " + result);
            }
        });
    }

}
