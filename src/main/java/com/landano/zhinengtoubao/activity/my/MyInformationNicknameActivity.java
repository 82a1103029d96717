/*
 * Lets the logged-in user edit a nickname and send it to the server. onCreate takes the shared
 * HttpUtils and the cached login user. init then wires the views and a TextWatcher that enables
 * the save and complete buttons once the text differs from the cached name. Either button rechecks
 * the input in onClick. If the input is non-empty, changed and a user exists, saveNickname sends a
 * GET request while a loading dialog shows. On status "0" the cached user's name is updated, cut
 * to ten characters, and the screen closes.
 */
package com.landano.zhinengtoubao.activity.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

//个人信息昵称
public class MyInformationNicknameActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView ivBack;// 返回按钮
	private EditText etNickname;
	private Button btnSave;// 保存用户名
	private ImageView ivCancle;// x号，清楚eidttext内容
	/**
	 * Cached login user; when null, the watcher changes no button state and both buttons refuse to
	 * save.
	 */
	private UserBean user;
	private Button btnComplete;
	private LoadingDialog dialog;// 转圈对话框
	private HttpUtils http;
	private String realCertState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_information_nickname);
		http = MyAppManager.getMyApp().getHttpUtils();
		user = MyApp.getLoginInfo();
		init();

	}

	private void init() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		etNickname = (EditText) findViewById(R.id.et_my_nickname);
		btnSave = (Button) findViewById(R.id.btn_my_save);
		btnComplete = (Button) findViewById(R.id.btn_username_complete);
		ivCancle = (ImageView) findViewById(R.id.iv_username_input_cancel);
		ivBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnComplete.setOnClickListener(this);
		ivCancle.setOnClickListener(this);

		// The text is set before the watcher is added below, so prefilling does not run
		// afterTextChanged and the buttons keep the disabled state set next.
		if (user != null) {
			etNickname.setText(user.getName());
		}
		
		// Both buttons start disabled because the field holds the unchanged cached name.
		btnSave.setClickable(false);
		btnSave.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_radius_unclickable));
		btnSave.setTextColor(getResources().getColor(
				R.color.text_btn_un_clickable));
		btnComplete.setClickable(false);
		btnComplete.setTextColor(getResources().getColor(
				R.color.text_btn_un_clickable));

		etNickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String value = s.toString();
				// With no cached user nothing is compared, so the buttons keep their current
				// state.
				if (user != null) {
					if (value.equals(user.getName())) {
						btnSave.setClickable(false);
						btnSave.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.bg_radius_unclickable));
						btnSave.setTextColor(getResources().getColor(
								R.color.text_btn_un_clickable));
						btnComplete.setClickable(false);
						btnComplete.setTextColor(getResources().getColor(
								R.color.text_btn_un_clickable));
					} else {
						btnSave.setClickable(true);
						btnSave.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.selector_blue_button));
						btnSave.setTextColor(getResources()
								.getColorStateList(
										R.color.selector_blue_button_text));
						// Reached only when the text differs from the cached name. An empty field
						// hides the clear icon and greys the complete text, while any other text
						// shows the icon and makes complete clickable.
						if (TextUtils.isEmpty(etNickname.getText().toString())) {
							ivCancle.setVisibility(View.GONE);
							btnComplete.setTextColor(getResources().getColor(
									R.color.text_btn_un_clickable));
						} else {
							ivCancle.setVisibility(View.VISIBLE);
							btnComplete.setClickable(true);
							btnComplete.setTextColor(getResources()
									.getColorStateList(
											R.color.selector_blue_button_text));
						}
					}
				}
			}
		});
	}

	// 保存用户昵称
	private void saveNickname(final String nickname) {
		dialog = showDialog();
		RequestParams params = new RequestParams();
		// The query sends the field's current text, while the local name update below uses the
		// nickname argument.
		params.addQueryStringParameter("nickName", etNickname.getText()
				.toString());
		http.send(HttpRequest.HttpMethod.GET, HttpUrlUtils.MyUrl.MY_UPDATE_NICKNAME,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// Only status "0" means the server stored the name. Otherwise the cached
						// user and finish() are skipped, but the dialog below is dismissed either way.
						boolean saved = false;
						try {
							saved = "0".equals(new JSONObject(result).getString("status"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (saved) {
							
							String name=nickname;
							// Only the first ten characters are kept locally, so a 12-character
							// name is stored as its first 10, and names of ten or fewer are stored
							// whole.
							if (name.length()>10) {
								name=name.substring(0, 10);
								if (user!=null) {
									user.setName(name);
								}
							}else {
								if (user!=null) {
									user.setName(name);
								}
							}
							finish();
						} else {
							showToast("服务器错误");
						}
						dialog.dismiss();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// A transport failure shows a retry toast and dismisses the loading dialog
						// without touching the cached user.
						showToast("网络不给力，请稍后再试");
						dialog.dismiss();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_username_complete:
			String username = etNickname.getText().toString();
			// Empty, unchanged or user-less input opens the prompt instead of sending.
			// onCreateDialog is called directly, so each tap builds a new dialog.
			if("".equals(username)||user==null||username.equals(user.getName())){
				onCreateDialog(0).show();
			}else {
				saveNickname(username);
			}
			break;
		case R.id.iv_username_input_cancel:
			// Clearing the text fires the watcher; with a cached non-empty name, this greys the
			// complete text and hides this icon.
			etNickname.setText("");
			break;
		case R.id.btn_my_save:
			String nickname = etNickname.getText().toString();
			// Same checks as the complete button, but a rejection shows a vertically centred toast
			// instead of the dialog.
			if("".equals(nickname)||user==null||nickname.equals(user.getName())){
				Toast toast = Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT);  
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();  
			}else {
				saveNickname(nickname);
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    // The id is ignored, so every call builds the same non-cancelable prompt whose one button
	    // only closes it.
	    AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK);
	    builder.setMessage("请填写姓名")
	           .setCancelable(false)
	           .setPositiveButton("好的", new DialogInterface.OnClickListener() {
	               @Override
	               public void onClick(DialogInterface dialog, int id) {
	               }
	           });
	    AlertDialog alert = builder.create();
	    return alert;
	}
	
}
