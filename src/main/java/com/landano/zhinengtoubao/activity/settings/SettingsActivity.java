/*
 * Settings screen that shows how much space the cache, files and databases directories use, and
 * clears the first two plus the databases on request. Other rows open the common-questions page in
 * BannerDetailActivity or open SettingsAboutActivity. The logout row is visible only while
 * MyApp.isLogin is true. Tapping it opens a confirm dialog whose positive button sends a GET
 * logout request. When the server reports success, the app-wide login state and per-message
 * preference keys are cleared and the screen finishes. onCreate must fetch the shared HttpUtils
 * and SharedPreferences before any click can reach loginOut, because the logout callback uses
 * both.
 */
package com.landano.zhinengtoubao.activity.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BannerDetailActivity;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.bean.my.MyMessageBean;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.CacheDataUtils;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 设置
 * @ClassName: SettingsActivity 
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Views are bound once in init and reused by onClick, showQuit and getCacheSize.
	 */
	private ImageView ivBack;
	private TextView tvCacheSize;
	private RelativeLayout rlCache,rlProblems,rlAboutApp,rlQuitLogin;
	
	/**
	 * Both come from the app-wide MyApp in onCreate; loginOut and its callback use them, so they
	 * must be set before the dialog can fire.
	 */
	private HttpUtils http;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		http = MyAppManager.getMyApp().getHttpUtils();
		sp = MyAppManager.getMyApp().getSharedPre(this);
		init();
		// Runs after init because it writes to tvCacheSize, which is looked up there; reversing
		// the order would leave the view null.
		getCacheSize();
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		ivBack = (ImageView) findViewById(R.id.iv_back);
		rlCache = (RelativeLayout) findViewById(R.id.rl_cache);
		rlProblems = (RelativeLayout) findViewById(R.id.rl_problem);
		rlAboutApp = (RelativeLayout) findViewById(R.id.rl_about);
		tvCacheSize = (TextView) findViewById(R.id.tv_cache_size);
		rlQuitLogin = (RelativeLayout) findViewById(R.id.rl_quit_login);
		
		rlCache.setOnClickListener(this);
		rlProblems.setOnClickListener(this);
		rlAboutApp.setOnClickListener(this);
		rlQuitLogin.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		showQuit();
	}
	
	/**
	 * 显示 “退出当前账号” 按钮
	 */
	private void showQuit(){
		// Reads the static login flag, so the row follows whatever login state is current when
		// this is called, including right after logout.
		if (MyApp.isLogin) {
			rlQuitLogin.setVisibility(View.VISIBLE);
		}else{
			rlQuitLogin.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.rl_cache://清除缓存
			clearCache();
			// Recomputed straight after the delete calls return so the label shows what is left on
			// disk.
			getCacheSize();
			break;
		case R.id.rl_problem://常见问题
			Bundle bundle = new Bundle();
			// The page address is the HttpUrlUtils.http base plus a fixed path, handed to
			// BannerDetailActivity under the "location" key.
			bundle.putString("location", HttpUrlUtils.http+"/idea/index.page?hd=1");
			skipActivityTo(BannerDetailActivity.class,bundle);
			break;
		case R.id.rl_about://关于智能投保
			skipActivityTo(SettingsAboutActivity.class,null);
			break;
		case R.id.rl_quit_login://退出当前账号
			// Called directly rather than through showDialog, so each tap builds a new dialog, and
			// the id argument is not used.
			this.onCreateDialog(0).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 创建 --> 确认退出当前账号？
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
		
		// Not cancelable, so back or outside taps do not close it; only the two buttons do.
		builder.setMessage("确认退出当前账号？")
				.setCancelable(false)
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								// Only starts the request; the screen changes later, in the
								// callback, if the server confirms.
								loginOut();//退出登录
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		return alert;
	}
	
	/**
	 * 退出登录
	 */
	private void loginOut(){
		
		// The response JSON must carry status "0" and result.logoutStatus 1 for local state to be
		// cleared; any other value leaves the user logged in locally and the screen open.
		http.send(HttpRequest.HttpMethod.GET, HttpUrlUtils.MyUrl.MY_LOGIN_OUT,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String status = json.getString("status");
						if (status != null && status.equals("0")) {
							JSONObject dataJson = json.getJSONObject("result");
							int logoutStatus =  dataJson.getInt("logoutStatus");
							// Only 1 is handled; other logoutStatus values fall to default and do
							// nothing.
							switch (logoutStatus) {
							case 1://退出成功
								
								// Local logout clears the session through MyApp and drops the
								// cached card bean before preferences are touched.
								MyAppManager.getMyApp().quitLogin();
								MyAppManager.getMyApp().setMeCardBean(null);
								if (MyAppManager.getMyApp().getMyMessageBeans()!=null) {
									// Each message type's msgTypeValue is used as a preference
									// key, so every such key is removed; e.g. three message types
									// mean three removals.
									List<MyMessageBean> list = MyAppManager.getMyApp().getMyMessageBeans();
									for (int i = 0; i < list.size(); i++) {
										sp.edit().remove(list.get(i).getMsgTypeValue()).commit();
									}
								}
								if (sp.contains("message")) {
									sp.edit().remove("message").commit();
								}
								// The static flag is reset before showQuit so the row is hidden,
								// then the screen finishes.
								MyApp.isLogin=false;
								MyApp.setLoginInfo(null);
								showQuit();
								SettingsActivity.this.finish();
								break;

							default:
								break;
							}
							
						}else{
							Log.e("tag", "退出失败");
						}
					} catch (Exception e) {
						// Malformed JSON or missing fields end up here: the trace is printed and
						// nothing else changes.
						e.printStackTrace();
					}
					
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failure only shows a toast; the login state is untouched.
				showToast("网络不给力，请稍后再试");
			}
		});
		
	}
	
	
	/**
	 * 获取 清除缓存的大小
	 */
	private void getCacheSize(){
		// Sum of three directories in bytes; if any step throws, the label keeps its previous
		// text.
		long Cachesize=0;
		try {
			//获取缓存目录大小
			Cachesize = CacheDataUtils.getFolderSize(getCacheDir());
			Cachesize += CacheDataUtils.getFolderSize(getFilesDir());
			//获取数据库缓存文件大小
			Cachesize += CacheDataUtils.getFolderSize(new File("/data/data/" + getPackageName() + "/databases"));
			//转换计量单位
			String strCachesize = CacheDataUtils.getFormatSize(Cachesize);
			tvCacheSize.setText(strCachesize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 清除缓存
	 */
	private void clearCache(){
		//清理缓存目录和文件目录
		CacheDataUtils.deleteFolderFile(getCacheDir().getAbsolutePath(), false);
		// Same call for the files directory; together with cleanDatabases this clears the
		// locations getCacheSize measures.
		CacheDataUtils.deleteFolderFile(getFilesDir().getAbsolutePath(), false);
		
		//清理数据库
		CacheDataUtils.cleanDatabases(this);
	}
	
}
