/*
 * Shows the user's voice recordings loaded from the server, and lets the user record new ones and
 * rename, delete or pick one to return to the calling screen. onCreate loads the list. A finished
 * recording or a tap on a list item then builds an AudioRehearDialogManager, whose callbacks
 * branch on enterType (new or existing recording) and fromType (how the screen was opened). Those
 * callbacks call the HTTP helpers, whose success paths update recordList, the adapter, the record
 * button's count and the empty or filled layout together. The fields mBean, mPosition, enterType
 * and dialogManager are set just before each dialog opens and are read later by its callbacks and
 * by the asynchronous responses.
 */
package com.landano.zhinengtoubao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.adapter.RecordListAdapter;
import com.landano.zhinengtoubao.bean.RecordBean;
import com.landano.zhinengtoubao.customeview.AudioRecorderButton;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.iml.NoDoubleItemClickListener;
import com.landano.zhinengtoubao.manager.AudioRehearDialogManager;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.dialog.AudioRehearDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecorderActivity2 extends BaseActivity {

	private ListView lvRecord;
	private AudioRecorderButton audioBtn;
	/**
	 * Backs the list adapter; every successful change to it is followed by notifyDataSetChanged,
	 * setRecordCount and changeLayout so the list, the button and the layouts agree.
	 */
	private List<RecordBean> recordList;
	private RecordListAdapter recordAdapter;
	private AudioRehearDialogManager dialogManager;

	private Context mContext;
	/**
	 * The record the open dialog acts on: a fresh bean holding only a duration after recording, or
	 * the list element itself after a tap, so edits to it show directly in the list.
	 */
	private RecordBean mBean;
	private String mFilePath;
	/**
	 * Index of the tapped list item, read later by the delete and rename responses to find the
	 * entry to change.
	 */
	private int mPosition;

	// 进入录音界面的来源
	private int fromType;
	static final int TYPE_ENTER_FROM_LIST = 0;// 从录音列表进入（编辑已有录音）
	static final int TYPE_ENTER_FROM_BUTTON = 1;// 从录音按钮进入（新建录音）

	/**
	 * Reset before every dialog opens, so it always describes the dialog currently shown.
	 */
	private int enterType = TYPE_ENTER_FROM_BUTTON;

	private LinearLayout noRecord;
	private LinearLayout hasRecord;

	private TextView tvCount;

	private HttpUtils http;
	
	/**
	 * Each request stores its loading dialog here, and its callback dismisses whatever dialog is
	 * stored when the response arrives.
	 */
	private LoadingDialog dialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before initdata and the request, because the response callback uses
		// audioBtn and the layouts that init looks up; changeLayout shows the empty state until
		// the list arrives.
		super.onCreate(savedInstanceState);
		Log.e("tag", "recorder create");
		this.setContentView(R.layout.activity_recorder);
		ViewUtils.inject(this);
		mContext = this;

		recordList = new ArrayList<>();
		http = MyAppManager.getMyApp().getHttpUtils();
		// Without a "from" extra, fromType is FROM_ME. Only in mode FROM_ME does renaming a new
		// recording upload it and close the dialog. Other values leave that to the save callback,
		// which returns the record to the caller.
		fromType = getIntent().getIntExtra("from", AudioRehearDialog.FROM_ME);

		tvCount = (TextView) findViewById(R.id.tv_invitation_count);

		init();
		initdata();
		getRecordFromHttp();
		changeLayout();
	}

	private void init() {

		noRecord = (LinearLayout) findViewById(R.id.ll_no_record);
		hasRecord = (LinearLayout) findViewById(R.id.ll_has_record);
		audioBtn = (AudioRecorderButton) findViewById(R.id.btn_record);

		// The list is still empty here, so the count starts at 0 and is corrected once the server
		// list loads.
		audioBtn.setRecordCount(recordList.size());

		audioBtn.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {

			@Override
			public void onFinished(float seconds, String filePath) {
				mBean = new RecordBean();
				// The duration is rounded up to whole seconds, e.g. 3.2 becomes "4".
				mBean.setVoiceTime(((int) Math.ceil(seconds)) + "");
				mFilePath = filePath;
				// Marks the dialog as handling a new, not yet uploaded recording before the
				// callbacks can fire.
				enterType = TYPE_ENTER_FROM_BUTTON;
				dialogManager = getAudioRehearDialogManager(filePath);
				dialogManager.saveDialogShow();
			}

		});
	}

	private void initdata() {
		lvRecord = (ListView) findViewById(R.id.lv_record);

		recordAdapter = new RecordListAdapter(this, recordList);
		lvRecord.setAdapter(recordAdapter);

		lvRecord.setOnItemClickListener(new NoDoubleItemClickListener() {

			@Override
			public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mBean is the same object held in recordList, not a copy.
				mBean = recordList.get(position);
				mPosition = position;
				enterType = TYPE_ENTER_FROM_LIST;// 从录音列表进入（编辑已有录音）
				// Existing recordings are played from their server URL, new ones from the local
				// file path.
				dialogManager = getAudioRehearDialogManager(mBean.getVideoUrl());
				dialogManager.rehearDialogShow();
			}

		});

	}

	private void changeLayout() {
		if (recordList.size() > 0) {
			// The count title is only rewritten when there are records; with none, the whole
			// has-record layout is hidden.
			tvCount.setText("我的语音" + "(" + recordList.size() + ")");
			noRecord.setVisibility(View.GONE);
			hasRecord.setVisibility(View.VISIBLE);
		} else {
			noRecord.setVisibility(View.VISIBLE);
			hasRecord.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a new manager for each dialog; the callbacks read enterType and fromType when a
	 * button is clicked, not when the manager is built.
	 */
	private AudioRehearDialogManager getAudioRehearDialogManager(String filePath) {
		dialogManager = new AudioRehearDialogManager(mContext, mBean, filePath,fromType);
		// 设置对话框按钮的监听
		dialogManager.setOnDialogClickListener(new AudioRehearDialogManager.OnDialogClickListener() {

			@Override
			public void onRecordRename(RecordBean bean, String filePath) {
				/**
				 * 如果enterType等于0（TYPE_ENTER_FROM_LIST），表示用户是从录音列表跳转进来的，需要修改录音名字
				 */
				if (enterType == TYPE_ENTER_FROM_LIST) {
					// 如果录音的名字还是默认的“新录音”，那么就在其后面加上一个列表编号。
					if (bean != null && "新录音".equals(bean.getVoiceName())) {
						// The suffix is the 1-based list position, e.g. the item at position 2
						// becomes "新录音3".
						bean.setVoiceName(bean.getVoiceName()+(mPosition+1));
					}
					// 发送录音修改到服务器
					renameRecordFromHttp(bean);
					// In other modes the dialog stays open so the user can still save and return
					// the record.
					if (fromType==AudioRehearDialog.FROM_ME) {
						dialogManager.release();
					}
				}else if (enterType==TYPE_ENTER_FROM_BUTTON&&fromType==AudioRehearDialog.FROM_ME) {//录音后改名
					if (bean != null && "新录音".equals(bean.getVoiceName())) {
						// The suffix is the next list number, e.g. with 4 records the name becomes
						// "新录音5".
						bean.setVoiceName(bean.getVoiceName()+(recordList.size()+1));
					}
					// 发送录音信息到服务器
					uploadRecordToList(bean, filePath);
					dialogManager.release();
				}

			}

			@Override
			public void onRecordDelete(RecordBean bean, String filePath) {
				// A new recording has never been uploaded, so deleting it needs no server call.
				if (enterType == TYPE_ENTER_FROM_LIST) {
					deleteRecordFromHttp(bean);
				}

			}

			@Override
			public void onRecordSave(RecordBean bean, String filePath) {
				// A new recording is uploaded first and returned from the upload response; an
				// existing one is returned at once without a request.
				if (enterType == TYPE_ENTER_FROM_BUTTON) {
					// 发送录音信息到服务器
					uploadRecordAndReturn(bean, filePath);
				} else {
					if (dialogManager != null) {
						dialogManager.release();
					}
					Intent intent = new Intent();
					intent.putExtra("name", bean.getVoiceName());
					// The time extra joins creation time and duration, e.g. "<createAt2> | 12秒".
					intent.putExtra("time", bean.getCreateAt2()+" | "+bean.getVoiceTime()+"秒");
					intent.putExtra("id", bean.getId()+"");
					Log.e("tag", "record:name = "+bean.getVoiceName()+";time = "+bean.getCreateAt2()+";id = "+bean.getId());
					setResult(RESULT_OK, intent);
					finish();
				}

			}

			@Override
			public void onRecordCancel(RecordBean bean, String filePath) {
				// Cancelling a new recording still uploads it to the list under a numbered default
				// name; cancelling on an existing record does nothing.
				if (enterType == TYPE_ENTER_FROM_BUTTON) {
					if (bean != null && "新录音".equals(bean.getVoiceName())) {
						bean.setVoiceName(bean.getVoiceName()+(recordList.size()+1));
					}	
					uploadRecordToList(bean, filePath);
				}
			}
		});

		return dialogManager;
	}

	/**
	 * Expects JSON with status "0" and a "result" array, or "500" and an "error" text; any other
	 * status is ignored. Records are appended, not replaced, so a second call would duplicate the
	 * list.
	 */
	private void getRecordFromHttp() {
		dialog = showDialog();
		http.send(HttpRequest.HttpMethod.GET, HttpUrlUtils.VoiceUrl.RECORD_GET, new RequestCallBack<String>() {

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
							String data = json.getString("result");
							Gson gson = new Gson();
							List<RecordBean> bean = gson.fromJson(data, new TypeToken<List<RecordBean>>() {
							}.getType());
							recordList.addAll(bean);
							recordAdapter.notifyDataSetChanged();

							audioBtn.setRecordCount(recordList.size());
							changeLayout();
							break;
						case "500":
							String error = json.getString("error");
							showToast(error);
							break;
						}
					} catch (Exception e1) {
						Log.e("tag", e1.getMessage());
						showToast("网络不给力，请稍后再试");
						e1.printStackTrace();
					}
				}
				// Reached after a null result, a parse error or any status, so the loading dialog
				// always closes on a response.
				dialog.dismiss();
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				showToast("网络不给力，请稍后再试");
				dialog.dismiss();
			}
		});
	}

	// 发送录音文件到服务器
	private void uploadRecordAndReturn(final RecordBean thisBean, String filePath) {
		// Sends a multipart POST with name, duration and the audio file; on success it adds the
		// server's record and returns it to the caller.
		dialog = showDialog();

		RequestParams params = new RequestParams();
		params.addBodyParameter("VoiceName", thisBean.getVoiceName());
		params.addBodyParameter("VoiceTime", thisBean.getVoiceTime());
		params.addBodyParameter("file", new File(filePath));

		http.send(HttpRequest.HttpMethod.POST, HttpUrlUtils.VoiceUrl.RECORD_SAVE, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (result != null) {
							try {
								JSONObject json = new JSONObject(result);
								String status = json.getString("status");

								switch (status) {
								case "0":
									String data = json.getString("result");
									Gson gson = new Gson();
									RecordBean bean = gson.fromJson(data, RecordBean.class);

									recordList.add(bean);
									recordAdapter.notifyDataSetChanged();

									/**
									 * 返回录音的名字、时间和id，用于邀请函显示，并刷新本地列表的数据
									 */

									if (dialogManager != null) {
										dialogManager.release();
									}

									Intent intent = new Intent();
									intent.putExtra("name", bean.getVoiceName());
									// The creation time comes from the local bean, while name,
									// duration and id come from the server's bean.
									intent.putExtra("time", thisBean.getCreateAt2()+" | "+bean.getVoiceTime()+"秒");
									intent.putExtra("id", bean.getId()+"");
									setResult(RESULT_OK, intent);
									finish();

									// These still run after finish(), which only schedules the
									// activity to close.
									audioBtn.setRecordCount(recordList.size());
									changeLayout();
									break;

								case "500":
									String error = json.getString("error");
									showToast(error);
									break;
								}
							} catch (Exception e) {
								showToast("网络不给力，请稍后再试");
								e.printStackTrace();
							}
						}
						// Dismissing and releasing here covers every success path, including parse
						// errors and unknown statuses.
						dialog.dismiss();
						dialogManager.release();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showToast("网络不给力，请稍后再试");
						dialog.dismiss();
						dialogManager.release();
					}
				});
	}
	
	//打开加载对话框并保存录音文件
	private void uploadRecordToList(final RecordBean thisBean, String filePath) {
		// Same upload as uploadRecordAndReturn, but the screen stays open and only the list is
		// refreshed.
		dialog = showDialog();

		RequestParams params = new RequestParams();
		params.addBodyParameter("VoiceName", thisBean.getVoiceName());
		params.addBodyParameter("VoiceTime", thisBean.getVoiceTime());
		params.addBodyParameter("file", new File(filePath));

		http.send(HttpRequest.HttpMethod.POST, HttpUrlUtils.VoiceUrl.RECORD_SAVE, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Log.e("tag","" + result);
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String status = json.getString("status");
						switch (status) {
						case "0":
							String data = json.getString("result");
							Gson gson = new Gson();
							RecordBean bean = gson.fromJson(data, RecordBean.class);
							
							/**
							 * 把本地bean的录音时间传递给接受到的bean。
							 */
							bean.setCreateAt2(thisBean.getCreateAt2());
							
							recordList.add(bean);
							recordAdapter.notifyDataSetChanged();
							audioBtn.setRecordCount(recordList.size());

							changeLayout();
							break;
						case "500":
							String error = json.getString("error");
							showToast(error);
							break;
						}
					} catch (Exception e1) {
						showToast("网络不给力，请稍后再试");
						e1.printStackTrace();
					}
				}
				dialog.dismiss();
				// Releases the dialog on every response path, even though callers may already have
				// released it.
				dialogManager.release();
				}

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("网络不给力，请稍后再试");
				dialog.dismiss();
				dialogManager.release();
			}
			});
	}


	// 删除录音列表信息
	private void deleteRecordFromHttp(RecordBean bean) {
		// Only on status "0" is the local entry removed; on other statuses the list stays
		// unchanged.
		dialog = showDialog();

		RequestParams params = new RequestParams();
		// The record is identified only by its server id, sent as a query parameter on a GET under
		// the same name RecorderEditActivity uses for the same endpoint.
		params.addQueryStringParameter("voiceIds", bean.getId() + "");

		http.send(HttpRequest.HttpMethod.GET, HttpUrlUtils.VoiceUrl.RECORD_DELETE, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (result != null) {

					try {
						JSONObject json = new JSONObject(result);
						String status = json.getString("status");
						switch (status) {
						case "0":
							// Removes by position, not by id, so mPosition must still point at the
							// deleted record when the response arrives.
							recordList.remove(mPosition);

							recordAdapter.notifyDataSetChanged();
							audioBtn.setRecordCount(recordList.size());
							changeLayout();
							break;
						case "500":
							String error = json.getString("error");
							showToast(error);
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

	// 修改名称
	private void renameRecordFromHttp(final RecordBean thisBean) {
		// Sends the id and new name as query parameters on a GET.
		dialog = showDialog();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", thisBean.getId() + "");
		params.addQueryStringParameter("VoiceName", thisBean.getVoiceName());

		http.send(HttpRequest.HttpMethod.GET, HttpUrlUtils.VoiceUrl.RECORD_RENAME, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String status = json.getString("status");
						switch (status) {
						case "0":
							// thisBean is normally the list element itself, so removing and
							// re-inserting it at the same index keeps the order and refreshes the
							// row.
							recordList.remove(mPosition);
							recordList.add(mPosition, thisBean);
							recordAdapter.notifyDataSetChanged();
							audioBtn.setRecordCount(recordList.size());
							changeLayout();
							break;
						case "500":
							String error = json.getString("error");
							showToast(error);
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
	 * Closes without calling setResult, so the caller receives the default cancelled result.
	 */
	@OnClick({ R.id.rl_champion_back })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_champion_back:
			finish();
			break;
		}
	}
}
