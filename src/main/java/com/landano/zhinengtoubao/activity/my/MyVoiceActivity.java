/*
 * Lists the locally recorded voice clips stored in the xUtils database in a RecyclerView and lets
 * the user play, delete or publish each one. Tapping an entry plays it in a dialog. A long press
 * asks before deleting both the audio file and its row. The publish button opens
 * ChampionAudioIssueActivity for a result. clickPosition links that launch to onActivityResult,
 * where the returned bean replaces the entry and, for RESULT_ISSUE, is uploaded with its cover and
 * audio files. Upload progress reaches the adapter as UploadData with status 1 while uploading, 2
 * when done and 3 on failure.
 */
package com.landano.zhinengtoubao.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionAudioIssueActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionAudioRecordActivity;
import com.landano.zhinengtoubao.adapter.my.MyVoiceAdapter;
import com.landano.zhinengtoubao.bean.LocalVoiceBean;
import com.landano.zhinengtoubao.bean.UploadData;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.dialog.LocalVoiceDialog;
import com.landano.zhinengtoubao.http.callback.RequestCallBack;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.NumUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyVoiceActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * Result codes checked in onActivityResult: RESULT_ISSUE replaces the entry and uploads it,
	 * while RESULT_SAVE only replaces it.
	 */
	public static final int RESULT_ISSUE = 0x110;
	public static final int RESULT_SAVE = 0x111;
	private ImageView ivBack;
	private RecyclerView rvVoice;
	private RelativeLayout rlVoice;
	private Dialog dialog;
	/**
	 * The adapter is built over this same list object, so edits here become visible after a notify
	 * call on mAdapter.
	 */
	private List<LocalVoiceBean> voiceList;
	private MyVoiceAdapter mAdapter;
	private LocalVoiceDialog playDialog;
	private boolean lastRowVisible;
	/**
	 * Fetched again from MyApp before each database operation and closed right after it, so no
	 * connection is held between operations.
	 */
	private DbUtils dbUtils;
	private LinearLayout llNoVoice;
	/**
	 * Index of the entry sent to the issue screen; onActivityResult writes the returned bean back
	 * at this index.
	 */
	private int clickPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_voice);
		// The order matters: initRecyclerView creates voiceList and mAdapter, and initData fills
		// both; changeLayout also needs the views found in init and initRecyclerView.
		init();
		initRecyclerView();
		initData();
	}

	/**
	 * 取得数据库中已有的数据
	 * */
	private void initData() {
		try {
			dbUtils = MyAppManager.getMyApp().getDbUtils2();
			dbUtils.createTableIfNotExist(LocalVoiceBean.class);
			// orderBy with true sorts by _id descending, so rows with the highest _id come first.
			List<LocalVoiceBean> list = dbUtils.findAll(Selector.from(LocalVoiceBean.class).orderBy("_id",true));
			voiceList.addAll(list);
			dbUtils.close();
			mAdapter.notifyDataSetChanged();
			// If the query throws, the list stays empty and this is skipped, so the views keep
			// their inflated visibility.
			changeLayout();
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 修改布局
	 * */
	private void changeLayout() {
		// Shows the list when it has at least one entry and the blank placeholder otherwise; it
		// runs after the load and after each delete.
		if(voiceList.size() > 0){
			rvVoice.setVisibility(View.VISIBLE);
			llNoVoice.setVisibility(View.GONE);
		}else{
			rvVoice.setVisibility(View.GONE);
			llNoVoice.setVisibility(View.VISIBLE);
		}
	}

	private void init() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		rlVoice = (RelativeLayout) findViewById(R.id.rl_voice_create);
		llNoVoice = (LinearLayout) findViewById(R.id.ll_voice_blank);
		rlVoice.setOnClickListener(this);
		ivBack.setOnClickListener(this);
	}
	
	private void initRecyclerView() {
		rvVoice = (RecyclerView) findViewById(R.id.rv_voice);
		rvVoice.setLayoutManager(new LinearLayoutManager(this));
		voiceList = new ArrayList<LocalVoiceBean>();
		mAdapter = new MyVoiceAdapter(this, voiceList);
		rvVoice.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new MyVoiceAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				showPlayDialog(voiceList.get(position));
			}
			
			@Override
			public void onItemLongClick(int position) {
				deleteDialog(position);
			}

			@Override
			public void onIssueClick(int position) {
				clickPosition = position;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("voice", voiceList.get(position));
				intent.setClass(MyVoiceActivity.this, ChampionAudioIssueActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_voice_create:
			// Finishing here means a later launch of this screen reloads the list from the
			// database in onCreate.
			skipActivityTo(ChampionAudioRecordActivity.class, null);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 上传本地音频到服务器
	 * */
	private void uploadVoice(final LocalVoiceBean bean) {
		// Without a logged-in user only a toast is shown; nothing is uploaded and the row status
		// is left as it was.
		if(MyApp.getLoginInfo() == null){
			showToast("登陆后才能发布哦");
		}else{
			Map<String, File> fileMap = new HashMap<String, File>();
			// The cover is optional and is sent as file1 only when its path is set and the file
			// exists.
			if(bean.getCoverUrl() != null){
				File img = new File(bean.getCoverUrl());
				if(img.exists()){
					fileMap.put("file1", img);
				}
			}
			// A missing audio file aborts before any row status changes. A null path still
			// uploads, just without file2. The size sent is measured from the file on disk.
			if(bean.getFilePath() != null){
				File voice = new File(bean.getFilePath());
				if(!voice.exists()){
					showToast("本地文件不存在，请确认是否已删除");
					return;
				}
				bean.setVoiceSize(voice.length());
				fileMap.put("file2", voice);
			}
			
			UserBean user = MyApp.getLoginInfo();
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("title", bean.getTitle());
			paramsMap.put("channelId", bean.getClassifyId());
			paramsMap.put("userId", (user!=null)?user.getUserId():-1);
			paramsMap.put("name", (user!=null)?(user.getName()):"");
			paramsMap.put("videoSize", bean.getVoiceSize());
			// The duration is kept as a string of seconds, parsed to float and formatted by
			// NumUtils.secToTime; when it is missing, 0 seconds is formatted instead.
			if(bean.getDuration() != null){
				paramsMap.put("durationTime", NumUtils.secToTime(Float.parseFloat(bean.getDuration())));
			}else{
				paramsMap.put("durationTime", NumUtils.secToTime(0.0F));
			}
			
			// The row shows status 1 at 0/100 only once the upload starts: the checks above may
			// return first, and the row would stay "正在发布".
			UploadData data2 = new UploadData();
			data2.setStatus(1);
			data2.setMax(100);
			data2.setProgress(0);
			mAdapter.changeUpload(bean, data2);
			// Every callback below passes the same bean to changeUpload, so all updates land on
			// the row of that bean.
			http.updataFile(HttpUrlUtils.MyUrl.MY_VOICE_UPLOAD, paramsMap, fileMap, new RequestCallBack() {
				@Override
				public void onResultSuccess(ResponseInfo<String> result) {
					// On success the bean is marked issued, its row is set to status 2 at 100/100,
					// and then it is saved so the flag survives a reload; database errors are only
					// printed.
					bean.setIsIssue(true);
					UploadData data = new UploadData();
					data.setStatus(2);
					data.setProgress(100);
					data.setMax(100);
					mAdapter.changeUpload(bean, data);
					try {
						dbUtils = MyAppManager.getMyApp().getDbUtils2();
						dbUtils.saveOrUpdate(bean);
						dbUtils.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					showToast("网络不给力，请稍后再试");
					UploadData data = new UploadData();
					data.setStatus(3);
					data.setProgress(0);
					data.setMax(100);
					mAdapter.changeUpload(bean, data);
				}
				@Override
				public void onResultError(String error) {
					Log.e("tag", "MyVoiceActivity-uploadVoice = "+error);
					UploadData data = new UploadData();
					data.setStatus(3);
					data.setProgress(0);
					data.setMax(100);
					mAdapter.changeUpload(bean, data);
					showToast("服务器错误");
				}
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					// Only upload-direction progress is shown, with max set to the total bytes.
					// For example, 500000 of 2000000 bytes gives progress 500000 of max 2000000, a
					// quarter of the bar.
					if(isUploading){
						UploadData data = new UploadData();
						data.setStatus(1);
						data.setProgress((int) current);
						data.setMax((int) total);
						mAdapter.changeUpload(bean, data);
					}
					super.onLoading(total, current, isUploading);
				}
			});
		}
	}

	/**
	 * 弹出删除提示的dialog
	 * @param position 要删除的条目位置
	 * */
	private void deleteDialog(int position) {
		// The bean is captured now. Confirm removes it from the list by object, while
		// notifyItemRemoved uses the long-pressed position.
		final LocalVoiceBean bean = voiceList.get(position);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_lecturer_media_delete, null);
		// Kept in a field so onDestroy can dismiss it; since it is not cancelable, only the two
		// buttons close it.
		dialog = new Dialog(this, R.style.dialog);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);
		
		Button btnCancel = (Button) dialogView.findViewById(R.id.btn_dialog_cancel);
		Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_dialog_confirm);
		
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = bean.getFilePath();
				File file = new File(path);
				// The database row and list entry are removed when the file is already gone or is
				// deleted. Otherwise the dialog just closes and the entry stays.
				boolean deleteFlag = !file.exists() || file.delete();
				if(deleteFlag){
					try {
						dbUtils = MyAppManager.getMyApp().getDbUtils2();
						// The row is deleted before the list entry. If the delete throws, the
						// entry stays, but the dialog still closes.
						dbUtils.delete(bean);
						dbUtils.close();
						voiceList.remove(bean);
						mAdapter.notifyItemRemoved(position);
						changeLayout();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * 弹出播放dialog
	 * */
	private void showPlayDialog(LocalVoiceBean bean){
		// A new dialog is built on every tap; the field keeps only the latest one for onDestroy.
		playDialog = new LocalVoiceDialog(this, R.style.selectDialog, bean);
		playDialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode only, and requestCode is not checked. Any other result
		// leaves the list untouched.
		switch (resultCode) {
		case RESULT_ISSUE:
			if(data != null && data.getExtras() != null){
				LocalVoiceBean bean = (LocalVoiceBean) data.getExtras().getSerializable("voice");
				voiceList.set(clickPosition, bean);
				mAdapter.notifyItemChanged(clickPosition);
				// The upload runs on the returned bean, which is already stored in the list, so
				// its progress updates target the replaced entry.
				uploadVoice(bean);
			}
			break;
		case RESULT_SAVE:
			if(data != null && data.getExtras() != null){
				LocalVoiceBean bean = (LocalVoiceBean) data.getExtras().getSerializable("voice");
				voiceList.set(clickPosition, bean);
				mAdapter.notifyItemChanged(clickPosition);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		// Both dialogs are dismissed before the window goes away so that neither outlives the
		// activity.
		if(dialog != null){
			dialog.dismiss();
		}
		if(playDialog != null){
			playDialog.dismiss();
		}
		super.onDestroy();
	}
}
