/*
 * Shows a user's voice recordings for one plan, lets the user record, name and upload new clips,
 * and hands one chosen recording back to the caller. onCreate reads planId and userId, wires the
 * views and the list, then initData loads the recordings from the server into mList. The adapter,
 * the record button's count and the edit screen all share mList. A finished recording opens a
 * naming dialog; confirming renames the file and posts it through saveRecord, whose reply is
 * appended to mList. Tapping a row ends the activity with that recording's details, and the edit
 * screen sends back a replacement list through onActivityResult.
 */
package com.landano.zhinengtoubao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.adapter.NewRecordAdapter2;
import com.landano.zhinengtoubao.bean.RecordBean2;
import com.landano.zhinengtoubao.customeview.AudioRecorderButton;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecorderActivity extends BaseActivity implements View.OnClickListener {
    private String planId;
    private String userId;
    /**
     * Upper limit sent by the server and passed to the record button once the query succeeds.
     */
    private int maxCount;
    /**
     * Read from the query reply; the button's count is then set from getNormalVideoCount instead.
     */
    private int userVoiceCount;
    /**
     * Number of entries in mList whose type is 1, recomputed by getNormalVideoCount after every
     * change to the list.
     */
    private int userCount;
    private LoadingDialog dialog;

    private NewRecordAdapter2 mAdapter;
    private ListView lvRecord;
    private Dialog saveDialog;
    private AudioRecorderButton audioBtn;
    private HttpUtils http;
    private ArrayList<RecordBean2> mList;
    private ImageView ivBack;
    private TextView tvEdit;
    /**
     * Created when a recording finishes and holds its rounded duration until the save dialog fills
     * in the name, path and type.
     */
    private RecordBean2 tempRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        http = MyAppManager.getMyApp().getHttpUtils();
        Intent intent = getIntent();
        planId = intent.getStringExtra("planId");
        userId = intent.getStringExtra("userId");
        init();
        initListView();
        initData();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        audioBtn = (AudioRecorderButton) findViewById(R.id.btn_record);
        ivBack.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        // At this point userVoiceCount still holds its default 0, because initData runs later; the
        // real count reaches the button through getNormalVideoCount once the query returns.
        audioBtn.setRecordCount(userVoiceCount);
        audioBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the record button first pauses adapter playback; returning false
                // leaves the event unconsumed so the button still handles the recording gesture
                // itself.
                mAdapter.mediaPause();
                return false;
            }
        });
        audioBtn.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath) {
                tempRecord = new RecordBean2();
                // Duration is rounded up to whole seconds, e.g. 2.3 seconds is stored as "3".
                tempRecord.setVoiceTime("" + (int) Math.ceil(seconds));
                createSaveDialog(filePath);
            }
        });
        audioBtn.setAudioTooMuchListener(new AudioRecorderButton.AudioOnTooMuchListener() {
            @Override
            public void OnTooMuch() {
                // When the button reports too many recordings, the edit screen opens with the
                // current list, exactly as the edit text does; its reply arrives in
                // onActivityResult with request code 0.
                Intent intent = new Intent();
                intent.setClass(RecorderActivity.this, RecorderEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("recordList", mList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });
    }

    private void initListView() {
        lvRecord = (ListView) findViewById(R.id.lv_record);
        View footer = LayoutInflater.from(this).inflate(R.layout.footer_voice_hint, null);
        mList = new ArrayList<>();
        mAdapter = new NewRecordAdapter2(RecorderActivity.this, mList);
        lvRecord.setAdapter(mAdapter);
        lvRecord.addFooterView(footer);//添加页脚
        mAdapter.setMyOnItemClickListener(new NewRecordAdapter2.MyOnItemClickListener() {
            @Override
            public void OnItemClick(View v, int position) {
                // The position comes from the adapter and indexes mList directly.
                onFinish(mList.get(position));
            }
        });
    }

    private void createSaveDialog(final String filePath) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
        // The dialog cannot be cancelled, so the user must either discard the clip or give it a
        // name.
        saveDialog = new Dialog(this, R.style.dialog);
        saveDialog.setCancelable(false);
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveDialog.setContentView(view);
        Button saveCancel = (Button) saveDialog.findViewById(R.id.btn_dialog_save_cancel);
        Button saveConfirm = (Button) saveDialog.findViewById(R.id.btn_dialog_save_confirm);
        final EditText saveName = (EditText) saveDialog.findViewById(R.id.et_save_name);
        final TextView tvError = (TextView) saveDialog.findViewById(R.id.tv_error);
        saveName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the name hides the empty-name error again.
                tvError.setVisibility(View.GONE);
            }
        });
        saveCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discarding deletes the recorded file so no unsaved clip stays on disk; the
                // result of delete is not checked.
                delete(filePath);
                saveDialog.dismiss();
            }
        });
        saveConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so a name of only spaces counts as empty and keeps the
                // dialog open with the error shown.
                String name = saveName.getText().toString().trim();
                if (!name.isEmpty()) {
                    //成功
                    //重命名文件
                    File rename = rename(filePath, name);
                    if (tempRecord != null) {
                        tempRecord.setVoiceName(name);
                        tempRecord.setVoiceUrl(rename.getAbsolutePath());
                        // Type 1 marks the entry as the user's own recording, which is what
                        // getNormalVideoCount counts.
                        tempRecord.setType(1);
                        // The renamed file is the one uploaded; the save dialog closes at once
                        // while the loading dialog covers the server round trip.
                        saveRecord(tempRecord, rename);
                        saveDialog.dismiss();
                    }
                } else {
                    //失败
                    tvError.setVisibility(View.VISIBLE);
                }
            }
        });
        saveDialog.show();
    }

    private File rename(String filePath, String name) {
        File file = new File(filePath);
        // Only reached with a non-empty name, since the confirm handler rejects empty names before
        // calling rename.
        if (!"".equals(name)) {
            // The typed name becomes the file name with ".amr" appended, e.g. "memo" gives "<same
            // folder>/memo.amr". If the name is taken or renameTo fails, the original file and path
            // are kept.
            File newFile = new File(file.getParentFile() + File.separator + name + ".amr");
            boolean b = !newFile.exists() && file.renameTo(newFile);
            if (b) {
                file = newFile;
            }
        }
        return file;
    }

    /**
     * Returns whether File.delete removed the file.
     */
    private boolean delete(String filePath) {
        File file = new File(filePath);
        return file.delete();
    }

    /**
     * Builds the caller's result from the chosen entry, e.g. createAtStr "X" with voiceTime "3"
     * gives the time text "X | 3秒"; the id is sent as a string.
     */
    private void onFinish(RecordBean2 bean) {
        Intent intent = new Intent();
        intent.putExtra("name", bean.getVoiceName());
        intent.putExtra("time", bean.getCreateAtStr()+" | "+bean.getVoiceTime() + "秒");
        intent.putExtra("id", ""+bean.getId());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initData() {
        dialog = showDialog();
        RequestParams params = new RequestParams();
        // The "" + prefix turns a missing extra into the text "null" rather than leaving the
        // parameter null.
        params.addQueryStringParameter("bookId", "" + planId);
        params.addQueryStringParameter("userId", "" + userId);
        http.send(HttpRequest.HttpMethod.GET, HttpUrlUtils.VoiceUrl.RECORD_QUERY, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String status = json.getString("status");
                        // Status "0" carries data, "500" carries a message shown as a toast, and
                        // any other status is ignored without feedback.
                        switch (status) {
                            case "0":
                                //成功
                                JSONObject resultData = json.getJSONObject("result");
                                maxCount = resultData.getInt("maxCount");
                                userVoiceCount = resultData.getInt("userVoiceCount");
                                // The voices array is taken as raw text and parsed by Gson into a
                                // list of RecordBean2.
                                String data = resultData.getString("voices");
                                Gson gson = new Gson();
                                List<RecordBean2> bean = gson.fromJson(data, new TypeToken<List<RecordBean2>>() {
                                }.getType());
                                // mList was created in initListView before this request, so
                                // clearing and refilling replaces any earlier contents in place
                                // and the adapter keeps the same list object.
                                if (mList != null && mList.size() > 0) {
                                    mList.clear();
                                }
                                mList.addAll(bean);
                                // Recounts the user's own recordings and pushes that count to the
                                // button before the server's limit is applied.
                                getNormalVideoCount(mList);
                                audioBtn.setMaxCount(maxCount);
                                mAdapter.notifyListDataSetChanged();
                                break;
                            case "500":
                                String error = json.getString("error");
                                showToast(error);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        // Malformed JSON or missing keys end up here and show the same message as
                        // a network failure.
                        showToast("网络不给力，请稍后再试");
                        e.printStackTrace();
                    }
                }
                // The loading dialog closes whether the reply parsed, failed or was null.
                dialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络不给力，请稍后再试");
                dialog.dismiss();
            }
        });
    }

    /**
     * 保存
     *
     * @param bean
     * @param file
     */
    private void saveRecord(RecordBean2 bean, File file) {
        // Sends the clip as a multipart POST together with its plan, user, name and duration.
        dialog = showDialog();
        RequestParams params = new RequestParams();
        params.addBodyParameter("bookId", "" + planId);
        params.addBodyParameter("userId", "" + userId);
        params.addBodyParameter("voiceName", "" + bean.getVoiceName());
        params.addBodyParameter("voiceTime", "" + bean.getVoiceTime());
        params.addBodyParameter("voiceFile", file);
        http.send(HttpRequest.HttpMethod.POST, HttpUrlUtils.VoiceUrl.RECORD_ADD, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("tag", "" + result);
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String status = json.getString("status");
                        switch (status) {
                            case "0":
                                //成功
                                String data = json.getString("result");
                                Gson gson = new Gson();
                                // On success the reply holds one RecordBean2 for the new clip,
                                // which is appended to the shared list.
                                RecordBean2 bean = gson.fromJson(data, new TypeToken<RecordBean2>() {
                                }.getType());
                                mList.add(bean);
                                getNormalVideoCount(mList);
                                Log.e("tag","bean = "+bean.toString()+"          size = "+mList.size());
                                // A fresh adapter is built over the same mList, and the field now
                                // points to it, so later pause and release calls reach this new
                                // adapter; the row listener must be attached again for rows to
                                // return a result.
                                mAdapter = new NewRecordAdapter2(RecorderActivity.this, mList);
                                lvRecord.setAdapter(mAdapter);
                                mAdapter.setMyOnItemClickListener(new NewRecordAdapter2.MyOnItemClickListener() {
                                    @Override
                                    public void OnItemClick(View v, int position) {
                                        onFinish(mList.get(position));
                                    }
                                });
                                break;
                            case "500":
                                String error = json.getString("error");
                                showToast(error);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        showToast("网络不给力，请稍后再试");
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络不给力，请稍后再试");
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取普通视频有效个数
     *
     * @param list
     * @return
     */
    private int getNormalVideoCount(ArrayList<RecordBean2> list) {
        // The counter is reset before each scan, e.g. types [1, 0, 1] give 2.
        userCount = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == 1) {
                userCount++;
            }
        }
        // Guards against a call made before init has looked up the button.
        if (audioBtn != null) {
            audioBtn.setRecordCount(userCount);
        }
        return userCount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back closes the screen without setting a result.
                finish();
                break;
            case R.id.tv_edit:
                // Opens the edit screen with the current list under "recordList"; the reply comes
                // back in onActivityResult.
                Intent intent = new Intent();
                intent.setClass(RecorderActivity.this, RecorderEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("recordList", mList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //释放media
        mAdapter.mediaRelease();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any reply with data replaces mList, whatever the result code; the list is read under
        // "videoList", not the "recordList" key used when sending.
        if (data != null) {
            List<RecordBean2> list = data.getExtras().getParcelableArrayList("videoList");
            mList.clear();
            mList.addAll(list);
            // Recounts the user's own recordings so the button reflects the edited list before the
            // adapter refreshes.
            getNormalVideoCount(mList);
            mAdapter.notifyListDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
