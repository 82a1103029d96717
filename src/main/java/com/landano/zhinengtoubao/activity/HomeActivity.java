/*
 * Hosts four tab fragments in one container, R.id.fragment_main, and switches between them with a
 * RadioGroup. The exhibition fragment is placed with replace at start. The other three are added
 * on their first selection and later only hidden or shown. The static index remembers the chosen
 * tab and can also be set through the static handler. Each onResume reselects that tab and
 * reinstalls the listener. onCreate also starts two update checks, and when a newer version is
 * reported its URL and note go to UpdateDialog.
 */
package com.landano.zhinengtoubao.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.kirin.CheckUpdateListener;
import com.baidu.kirin.PostChoiceListener;
import com.baidu.kirin.StatUpdateAgent;
import com.baidu.kirin.objects.KirinCheckState;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.dialog.UpdateDialog;
import com.landano.zhinengtoubao.fragment.MainChampionFragment;
import com.landano.zhinengtoubao.fragment.MainExhibitionFragment;
import com.landano.zhinengtoubao.fragment.MainMyFragment;
import com.landano.zhinengtoubao.fragment.MainStudyFragment;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 主页 首页、冠军、学习、我的四个fragment的切换
 */
public class HomeActivity extends BaseActivity implements CheckUpdateListener,
		PostChoiceListener {

	/**
	 * Built once in onCreate with the app name and this activity as choice listener;
	 * checkUpdateResponse hands it the download URL and note.
	 */
	private UpdateDialog updateDialog;

	private CheckUpdateListener mCheckUpdateResponse;
	private PostChoiceListener mPostUpdateChoiceListener;
	public FragmentManager mFragmentManager;
	public FragmentTransaction mTransaction;
	public RadioButton rbExhibition, rbChampion, rbStudy, rbMine;
	public MainExhibitionFragment mainExhibitionFragment;
	public MainChampionFragment mainChampionFragment;
	public MainStudyFragment mainStudyFragment;
	private MainMyFragment mainMyFragment;
	public static RadioGroup radioGroup;
	/**
	 * Static, so the last tab outlives a single HomeActivity instance; written as 0 to 3 by the
	 * tab listener and from msg.what by the static handler, read by backHome on every resume.
	 */
	private static int index = 0;
	private ImageView ivRedPoint1, ivRedPoint2, ivRedPoint3, ivRedPoint4;

	/**
	 * Checks the button for index, then reinstalls the tab listener through initView; an index
	 * outside 0 to 3 checks nothing.
	 */
	public void backHome() {
		switch (index) {
		case 0:
			rbExhibition.setChecked(true);
			break;
		case 1:
			rbChampion.setChecked(true);
			break;
		case 2:
			rbStudy.setChecked(true);
			break;
		case 3:
			rbMine.setChecked(true);
			break;

		default:
			break;
		}
		initView();
	}

	/**
	 * init must run before initData and initView: it finds the radio buttons, and initData sets
	 * mFragmentManager and mainExhibitionFragment, which the tab listener uses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.silentUpdate(this);
		mCheckUpdateResponse = this;
		mPostUpdateChoiceListener = this;
		updateDialog = new UpdateDialog(this, getResources().getString(
				R.string.app_name), mPostUpdateChoiceListener);
		// The kirin check reports back to checkUpdateResponse on this activity.
		StatUpdateAgent.checkUpdate(this, true, mCheckUpdateResponse);
		init();
		initData();
		initView();
	}

	/**
	 * Uses replace rather than add, so the container starts with only the exhibition fragment; the
	 * other three are added by the tab listener when first chosen.
	 */
	private void initData() {
		mFragmentManager = getSupportFragmentManager();
		// 首次启动时
		if (mainExhibitionFragment == null) {
			mainExhibitionFragment = new MainExhibitionFragment();
		}
		mTransaction = mFragmentManager.beginTransaction();
		mTransaction.replace(R.id.fragment_main, mainExhibitionFragment);
		mTransaction.commit();
	}

	/**
	 * Hides only fragments already created, and only queues the hides on mTransaction, so a new
	 * transaction must be begun before this call and committed after it.
	 */
	private void hideAllFrag() {
		if (mainExhibitionFragment != null) {
			mTransaction.hide(mainExhibitionFragment);
		}
		if (mainChampionFragment != null) {
			mTransaction.hide(mainChampionFragment);
		}
		if (mainStudyFragment != null) {
			mTransaction.hide(mainStudyFragment);
		}
		if (mainMyFragment != null) {
			mTransaction.hide(mainMyFragment);
		}
	}

	/**
	 * Rebinds the static radioGroup and installs a fresh listener; each change begins its own
	 * transaction, hides all fragments, shows or adds the chosen one, clears its red dot and
	 * commits.
	 */
	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.rg_main);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						mTransaction = mFragmentManager.beginTransaction();
						hideAllFrag();
						switch (checkedId) {
						case R.id.rbtn_main_exhibition:
							index = 0;
							changeRedPoint(1, false);
							mTransaction.show(mainExhibitionFragment);
							break;
						// Button ids and fragments do not match by name: rbtn_main_study opens
						// MainChampionFragment as index 1, and rbtn_main_consumer opens
						// MainStudyFragment as index 2.
						case R.id.rbtn_main_study:
							index = 1;
							changeRedPoint(2, false);
							if (mainChampionFragment == null) {
								mTransaction.add(R.id.fragment_main,
										mainChampionFragment = new MainChampionFragment());
							} else {
								mTransaction.show(mainChampionFragment);
							}
							break;
						case R.id.rbtn_main_consumer:
							index = 2;
							changeRedPoint(3, false);
							if (mainStudyFragment == null) {
								// onActivityResult finds this fragment again by the
								// "mainConsumerFragment" tag, so the two strings must stay
								// identical.
								mTransaction.add(R.id.fragment_main,
										mainStudyFragment = new MainStudyFragment(),
										"mainConsumerFragment");
							} else {
								mTransaction.show(mainStudyFragment);
							}
							break;
						case R.id.rbtn_main_me:
							index = 3;
							changeRedPoint(4, false);
							if (mainMyFragment == null) {
								mTransaction.add(R.id.fragment_main,
										mainMyFragment = new MainMyFragment(),
										"mainMeFragment");
							} else {
								mTransaction.show(mainMyFragment);
							}
							break;

						default:
							break;
						}
						mTransaction.commit();
					}
				});
	}

	/**
	 * 初始化资源加载
	 */
	private void init() {
		ivRedPoint1 = (ImageView) findViewById(R.id.iv_red_point_1);
		ivRedPoint2 = (ImageView) findViewById(R.id.iv_red_point_2);
		ivRedPoint3 = (ImageView) findViewById(R.id.iv_red_point_3);
		ivRedPoint4 = (ImageView) findViewById(R.id.iv_red_point_4);
		rbExhibition = (RadioButton) findViewById(R.id.rbtn_main_exhibition);
		rbChampion = (RadioButton) findViewById(R.id.rbtn_main_study);
		rbStudy = (RadioButton) findViewById(R.id.rbtn_main_consumer);
		rbMine = (RadioButton) findViewById(R.id.rbtn_main_me);
		// Each tab icon gets density-independent bounds: left 0, top 3dp, right 23dp, bottom 23dp,
		// so it is 23dp wide and 20dp tall; at density 2.0 that is (0, 6, 46, 46) in pixels.
		float density = getResources().getDisplayMetrics().density;
		// getCompoundDrawables returns left, top, right and bottom, so index 1 is the top icon;
		// each button needs a top drawable in its layout, and setCompoundDrawables uses these
		// bounds rather than the intrinsic size.
		Drawable[] drawable1 = rbExhibition.getCompoundDrawables();
		drawable1[1].setBounds(0, Math.round(density * 3), Math.round(density * 23), Math.round(density * 23));
		rbExhibition.setCompoundDrawables(null, drawable1[1], null, null);
		Drawable[] drawable2 = rbChampion.getCompoundDrawables();
		drawable2[1].setBounds(0, Math.round(density * 3), Math.round(density * 23), Math.round(density * 23));
		rbChampion.setCompoundDrawables(null, drawable2[1], null, null);
		Drawable[] drawable3 = rbStudy.getCompoundDrawables();
		drawable3[1].setBounds(0, Math.round(density * 3), Math.round(density * 23), Math.round(density * 23));
		rbStudy.setCompoundDrawables(null, drawable3[1], null, null);
		Drawable[] drawable4 = rbMine.getCompoundDrawables();
		drawable4[1].setBounds(0, Math.round(density * 3), Math.round(density * 23), Math.round(density * 23));
		rbMine.setCompoundDrawables(null, drawable4[1], null, null);
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * The callback only copies msg.what into index, so a sender can choose the tab that the next
	 * resume selects; returning false lets the Handler's own handleMessage run as well.
	 */
	public static Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			index = msg.what;
			return false;
		}
	});

	/**
	 * Positions 1 to 4 map to iv_red_point_1 to iv_red_point_4, resolved by name at runtime, and
	 * any other position does nothing; hiding uses INVISIBLE, so the dot keeps its space in the
	 * layout.
	 */
	public void changeRedPoint(int position, boolean isShow) {
		if (position > 0 && position < 5) {
			int id = getResources().getIdentifier("iv_red_point_" + position,
					"id", getPackageName());
			if (isShow) {
				findViewById(id).setVisibility(View.VISIBLE);
			} else
				findViewById(id).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Zero until the first back press, so the first press always shows the toast.
	 */
	private long lastBackPressTime;

	/**
	 * Finishing needs two back presses within 2000 ms: a press at 10.0 s shows the toast and one
	 * at 11.5 s finishes, but one at 12.5 s would only show the toast again; back is always
	 * consumed, and other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(HomeActivity.this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	};

	@Override
	protected void onDestroy() {
		// radioGroup is static, so it is cleared only when it belongs to this instance; a newer
		// HomeActivity that already rebound it keeps its group and listener.
		if (radioGroup != null && radioGroup.getContext() == this) {
			radioGroup.setOnCheckedChangeListener(null);
			radioGroup = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the tab in index, including one set through handler, is
		// selected again.
		backHome();

	};

	@Override
	public void PostUpdateChoiceResponse(JSONObject jsonObject) {

	}

	/**
	 * Only NEWER_VERSION_FOUND takes action; of the fields read from dataContainer, only appurl
	 * and note reach updateDialog.doUpdate, and the other two states are only logged.
	 */
	@Override
	public void checkUpdateResponse(KirinCheckState state,
			HashMap<String, String> dataContainer) {

		/**
		 *  KirinCheckState.ALREADY_UP_TO_DATE -> 不需要提示 KirinCheckState.ERROR_CHECK_VERSION -> 版本检测错误
		 *  KirinCheckState.NEWER_VERSION_FOUND -> 有新版本
		 */
		if (state == KirinCheckState.ALREADY_UP_TO_DATE) {
        	Log.d("demodemo", "stat == KirinCheckState.ALREADY_UP_TO_DATE" );
		} else if (state == KirinCheckState.ERROR_CHECK_VERSION) {
        	Log.d("demodemo", "KirinCheckState.ERROR_CHECK_VERSION" );
		} else if (state == KirinCheckState.NEWER_VERSION_FOUND) {
        	Log.d("demodemo", "KirinCheckState.NEWER_VERSION_FOUND" + dataContainer.toString());
        	/**
             * 1、更新包具体信息
             */
            String updatetype = dataContainer.get("updatetype");
            String note = dataContainer.get("note");
            String time = dataContainer.get("time");
            String appurl = dataContainer.get("appurl");
            String appname = dataContainer.get("appname");
            String version = dataContainer.get("version");
            String buildid = dataContainer.get("buildid");
            String attach = dataContainer.get("attach");
            
            /**
             * 2、获取到更新包信息后，开始下载流程
             */
            updateDialog.doUpdate(appurl, note);
		}
	
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results to the study fragment found by its tag; if that tab was never opened, no
		// such fragment exists and the result goes no further.
		if (mFragmentManager != null) {
			MainStudyFragment studyFragment = (MainStudyFragment) mFragmentManager
					.findFragmentByTag("mainConsumerFragment");
			if (studyFragment != null) {
				studyFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
