/*
 * Drives the dialogs around one recorded audio file: a save dialog that names a new recording, a
 * playback dialog, and rename and delete dialogs that go back to playback when cancelled. The
 * dialogs share the file, mFilePath and mBean fields, which rename keeps in step with the file on
 * disk, and they report outcomes to the OnDialogClickListener. All four dialogs are built in the
 * constructor, and a create method rebuilds a dialog only after release has set it to null.
 * Callers open the flow with saveDialogShow or rehearDialogShow.
 */
package com.landano.zhinengtoubao.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.RecordBean;
import com.landano.zhinengtoubao.dialog.AudioRehearDialog;

import java.io.File;

public class AudioRehearDialogManager {

	private Context mContext;
	private File file;
	private Dialog saveDialog;
	private Dialog renameDialog;
	private Dialog deleteDialog;
	private AudioRehearDialog rehearDialog;
	EditText saveName;
	EditText rename;
	TextView deleteTitle;
	private String mFilePath;
	private RecordBean mBean;
	private int mFromType;
	private SharedPreferences preferences;
	private OnDialogClickListener mListener;

	public AudioRehearDialogManager(Context context, RecordBean bean,
			String filePath, int fromtype) {
		mContext = context;
		mBean = bean;
		mFromType = fromtype;
		mFilePath = filePath;
		file = new File(filePath);
		// The dialogs must be built before the auto-naming below, because rename writes into
		// saveName, rename and deleteTitle, which exist only once their dialogs are created.
		createSaveDialog();
		createRehearDialog();
		createDeleteDialog();
		createRenameDialog();
		if (mBean != null
				&& (mBean.getVoiceName() == null || "".equals(mBean
						.getVoiceName()))) {
			// A bean without a voice name gets a default name from a counter kept in the default
			// SharedPreferences. With recordNum stored as 3, the file becomes 新录音3 and 4 is stored
			// for the next recording; the counter starts at 1.
			preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			int recordNum = preferences.getInt("recordNum", 1);
			rename("新录音" + recordNum);
			preferences.edit()
					.putInt("recordNum", ++recordNum)
					.commit();
		}
	}

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		mListener = listener;
	}

	// 保存录音
	private void createSaveDialog() {
		if (saveDialog == null) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_save,
					null);
			saveDialog = new Dialog(mContext, R.style.dialog);
			saveDialog.setCancelable(false);
			saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
			saveDialog.setContentView(view);
			Button saveCancel = (Button) saveDialog
					.findViewById(R.id.btn_dialog_save_cancel);
			Button saveConfirm = (Button) saveDialog
					.findViewById(R.id.btn_dialog_save_confirm);
			saveName = (EditText) saveDialog.findViewById(R.id.et_save_name);

			saveCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 如果不保存点击取消
					file.delete();// 删除录音文件
					release();
				}
			});

			saveConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取输入的录音名称
					String name = saveName.getText().toString().trim();
					
					// An empty or already taken name leaves the file unchanged, and playback then
					// opens with whichever file is current.
					rename(name);

					saveDialog.dismiss();
					// rehearDialog is null after release, so it is rebuilt before it is shown.
					if (rehearDialog != null) {
						rehearDialog.setfile(file);
						rehearDialog.show();
					} else {
						createRehearDialog();
						rehearDialog.setfile(file);
						rehearDialog.show();
					}

				}
			});

		}

	}

	// 对录音文件重命名
	private void createRenameDialog() {
		if (renameDialog == null) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_rename, null);
			renameDialog = new Dialog(mContext, R.style.dialog);
			renameDialog.setCancelable(false);
			renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
			renameDialog.setContentView(view);
			Button renameCancel = (Button) renameDialog
					.findViewById(R.id.btn_dialog_rename_cancel);
			Button renameConfirm = (Button) renameDialog
					.findViewById(R.id.btn_dialog_rename_confirm);
			rename = (EditText) renameDialog
					.findViewById(R.id.et_rename_name);
			// The hint doubles as the fallback name: confirming with an empty field renames the
			// file to the hint.
			rename.setHint(mBean.getVoiceName());
			renameCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					renameDialog.dismiss();
					if (rehearDialog != null) {
						rehearDialog.show();
					} else {
						createRehearDialog();
						rehearDialog.show();
					}
				}
			});

			renameConfirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String name = rename.getText().toString()
							.trim();
					String name2 = rename.getHint()
							.toString().trim();
					// When both are empty nothing is renamed and the dialog stays open, but the
					// listener is still told, with the unchanged bean and path.
					if ("".equals(name) && "".equals(name2)) {
						if (mListener != null) {
							mListener.onRecordRename(mBean, mFilePath);
						}
					} else {
						if (!"".equals(name)) {
							rename(name);
						} else if (!"".equals(name2)) {
							rename(name2);
						}
						renameDialog.dismiss();
						if (rehearDialog != null) {
							rehearDialog.setfile(file);
							rehearDialog.show();
						} else {
							createRehearDialog();
							rehearDialog.setfile(file);
							rehearDialog.show();
						}
						// This runs after rename, so on success the listener gets the new voice
						// name and absolute path.
						if (mListener != null) {
							mListener.onRecordRename(mBean, mFilePath);
						}
					}

				}
			});

		}
	}

	// 回放界面
	private void createRehearDialog() {
		if (rehearDialog == null) {
			rehearDialog = new AudioRehearDialog(mContext, mBean, mFilePath, mFromType);
			rehearDialog.setCancelable(false);
			rehearDialog
					.setOnButtonClickListener(new AudioRehearDialog.OnButtonClickListener() {

						@Override
						public void onClickDelete() {
							rehearDialog.dismiss();
							if (deleteDialog != null) {
								deleteDialog.show();
							} else {
								createDeleteDialog();
								deleteDialog.show();
							}
						}

						@Override
						public void onClickRename() {
							rehearDialog.dismiss();
							if (renameDialog != null) {
								renameDialog.show();
							} else {
								createRenameDialog();
								renameDialog.show();
							}
						}

						@Override
						public void onClickConfirm() {
							// 保存自己录制的音频
							if (mListener != null) {
								// Confirm dismisses nothing; it only passes the current bean and
								// path to the listener.
								mListener.onRecordSave(mBean, mFilePath);
							}
						}

						@Override
						public void onClickCancel(RecordBean bean) {
							if (mListener != null) {
								// The bean passed on comes from the playback dialog, not mBean.
								mListener.onRecordCancel(bean, mFilePath);
							}
							rehearDialog.dismiss();
							release();
						}
					});
		}
	}

	// 确定删除录音对话框
	private void createDeleteDialog() {
		if (deleteDialog == null) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_delete, null);
			deleteDialog = new Dialog(mContext, R.style.dialog);
			deleteDialog.setCancelable(false);
			deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
			deleteDialog.setContentView(view);
			deleteTitle = (TextView) deleteDialog
					.findViewById(R.id.tv_dialog_delete_title);
			Button btCancel = (Button) deleteDialog
					.findViewById(R.id.btn_dialog_delete_cancel);
			Button btnConfirm = (Button) deleteDialog
					.findViewById(R.id.btn_dialog_delete_confirm);
			deleteTitle.setText("确定删除["+ mBean.getVoiceName() +"]吗？");
			btCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteDialog.dismiss();
					if (rehearDialog != null) {
						rehearDialog.show();
					} else {
						createRehearDialog();
						rehearDialog.show();
					}
				}
			});

			btnConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The file is deleted only when it exists as a regular file, and the listener
					// is told either way.
					if(file != null && file.isFile()){
						file.delete();
					}
					if (mListener != null) {
						mListener.onRecordDelete(mBean, mFilePath);
					}
					deleteDialog.dismiss();
					release();
				}
			});
		}
	}

	// 获取文件名
	private String getName() {
		String name = file.getName();
		// Strips the extension, so "memo.amr" gives "memo". A name with no dot makes lastIndexOf
		// return -1, and substring then throws.
		return name.substring(0, name.lastIndexOf("."));
	}

	// 重命名录音文件
	private File rename(String name) {
		if (!"".equals(name)) {
			// The old extension is kept and the file stays in its folder: mFilePath /rec/a.amr
			// renamed to b targets /rec/b.amr.
			String fileType = mFilePath.substring(mFilePath.lastIndexOf("."),
					mFilePath.length());
			File newFile = new File(file.getParentFile() + File.separator
					+ name + fileType);
			// Nothing changes when the target name is already taken or a local file cannot be
			// renamed. A stored voice (its path is an address, not a local file) is renamed by name.
			if (newFile.exists() || (file.exists() && !file.renameTo(newFile))) {
				return file;
			}
			saveName.setHint(name);
			rename.setHint(name);
			// 更改删除标题
			deleteTitle.setText("删除 【" + name + "】 吗？");
			// file, mBean and mFilePath switch to the new name only once the checks above pass.
			file = newFile;
			mBean.setVoiceName(name);
			mFilePath = file.getAbsolutePath();
		}
		return file;
	}
	
	//保存对话框显示
	public void saveDialogShow() {
		// Call this only before release, which sets saveDialog to null; the check keeps a visible
		// dialog from being shown again.
		if (!saveDialog.isShowing()) {
			saveDialog.show();
		} 
	}
	
	//回放对话框显示
	public void rehearDialogShow() {
		if (!rehearDialog.isShowing()) {
			rehearDialog.show();
		} 
	}
	
	public void release(){
		// renameDialog is not cleared here. The other dialogs are rebuilt on demand, while file
		// stays null.
		if(deleteDialog != null){
			deleteDialog.dismiss();
			deleteDialog = null;
		}
		if(saveDialog != null){
			saveDialog.dismiss();
			saveDialog = null;
		}
		if(rehearDialog != null){
			rehearDialog.dismiss();
			rehearDialog = null;
		}
		file = null;
	}
	
	/**
	 * Dialog点击事件
	 */
	public interface OnDialogClickListener{
		void onRecordCancel(RecordBean bean, String filePath);
		void onRecordSave(RecordBean bean, String filePath);
		void onRecordRename(RecordBean bean, String filePath);
		void onRecordDelete(RecordBean bean, String filePath);
	}
}
