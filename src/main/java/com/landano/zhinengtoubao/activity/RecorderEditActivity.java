/*
 * Lets the user check recordings from a list passed in under "recordList" and delete them on the
 * server. The adapter reports the checked selection through a callback, which is stored in
 * mSelectList and decides whether the delete button is enabled. Tapping delete opens a
 * confirmation dialog, and its positive button sends one GET request carrying all selected ids. A
 * "0" status removes those beans from mList. The remaining list goes back to the caller under
 * "videoList" when the screen is left by the back arrow, the back key or destruction.
 */
package com.landano.zhinengtoubao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.adapter.NewRecordEditAdapter;
import com.landano.zhinengtoubao.bean.RecordBean2;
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

public class RecorderEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Working copy of the passed-in recordings that the adapter is given. Removals made here are
     * followed by notifyListDataChange to refresh the list view.
     */
    private ArrayList<RecordBean2> mList;
    /**
     * Last selection reported by the adapter. It stays null until the first check change.
     */
    private List<RecordBean2> mSelectList;
    private Button btnDelete;
    private ImageView ivBack;
    private ListView lvRecord;
    private NewRecordEditAdapter mAdapter;
    private LoadingDialog dialog;
    private HttpUtils http;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_edit);
        // The launching intent must carry extras. Only a missing "recordList" entry is tolerated,
        // and it leaves mList empty.
        ArrayList<RecordBean2> recordList = getIntent().getExtras().getParcelableArrayList(
                "recordList");
        mList = new ArrayList<RecordBean2>();
        if (recordList != null) {
            mList.addAll(recordList);
        }
        http = MyAppManager.getMyApp().getHttpUtils();
        init();
        initListView();
        // mSelectList is still null at this point, so the button starts disabled and grey.
        updateDeleteButton(mSelectList);
    }

    private void init() {
        btnDelete = (Button) findViewById(R.id.btn_delete);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        btnDelete.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    private void initListView() {
        lvRecord = (ListView) findViewById(R.id.lv_record);
        mAdapter = new NewRecordEditAdapter(this, mList);
        lvRecord.setAdapter(mAdapter);
        mAdapter.setOnCheckedChangeListener(new NewRecordEditAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(List<RecordBean2> selectList) {
                mSelectList = selectList;
                updateDeleteButton(mSelectList);
            }
        });

    }

    private void deleteRecord() {
        // With nothing selected, no loading dialog shows and no request is sent.
        if (mSelectList.size() > 0) {
            dialog = showDialog();
            // Ids are joined with commas and no spaces. For example, ids 7, 12 and 30 give
            // "7,12,30".
            String arg = "";
            RequestParams params = new RequestParams();
            for (int i = 0; i < mSelectList.size(); i++) {
                if (i == 0) {
                    arg += mSelectList.get(i).getId();
                } else {
                    arg += ("," + mSelectList.get(i).getId());
                }
            }
            params.addQueryStringParameter("voiceIds", arg);
            http.send(HttpRequest.HttpMethod.GET, HttpUrlUtils.VoiceUrl.RECORD_DELETE, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            Log.e("tag", "" + result);
                            if (result != null) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    String status = json.getString("status");
                                    // Status "0" removes the selection locally, and "500" shows
                                    // the server's "error" text. Any other status changes nothing
                                    // but still closes the loading dialog.
                                    switch (status) {
                                        case "0":
                                            // removeAll matches by equals, so every bean equal to
                                            // a selected one is dropped from the working list.
                                            mList.removeAll(mSelectList);
                                            mAdapter.notifyListDataChange();
                                            break;
                                        case "500":
                                            String error = json.getString("error");
                                            showToast(error);
                                            break;
                                    }
                                } catch (Exception e1) {
                                    // A body that is not JSON, or one that lacks "status" or (for
                                    // 500) "error", lands here and shows the network toast.
                                    showToast("网络不给力，请稍后再试");
                                    e1.printStackTrace();
                                }
                            }
                            // Reached on every success path, including a null body or a parse
                            // error, so the loading dialog never stays open after a response.
                            dialog.dismiss();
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
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this, AlertDialog.THEME_HOLO_DARK);
        // The count is read from mSelectList when the dialog is built, e.g. three checked items
        // give a message with 3.
        builder.setMessage("确认删除这" + mSelectList.size() + "条语音么？")
                .setCancelable(false)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteRecord();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        return alert;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                setResult();
                finish();
                break;
            case R.id.btn_delete:
                // onCreateDialog is called directly, so each tap builds a new dialog showing the
                // current selection size.
                onCreateDialog(0).show();
                break;
        }
    }

    /**
     * Enables the delete button, in the main colour, while the selection holds a recording.
     */
    private void updateDeleteButton(List<RecordBean2> selection) {
        if (selection != null && selection.size() > 0) {
            btnDelete.setClickable(true);
            btnDelete.setBackgroundColor(getResources()
                    .getColor(R.color.main));
        } else {
            btnDelete.setClickable(false);
            btnDelete.setBackgroundColor(getResources().getColor(R.color.bg_btn_un_clickable));
        }
    }

    private void setResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller must read the key "videoList", which differs from the "recordList" key read
        // in onCreate.
        bundle.putParcelableArrayList("videoList", mList);
        intent.putExtras(bundle);
        // Result code 0 equals Activity.RESULT_CANCELED, so the caller has to look at the data
        // rather than the code.
        setResult(0, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK.
        if (keyCode == 4) {
            setResult();
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult();
    }

}
