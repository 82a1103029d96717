/*
 * Shows lecturer modules in a pull-to-refresh RecyclerView, with a footer that opens the full
 * lecturer list and item taps that open a lecturer's detail screen. Data comes from one POST on
 * view creation and on each refresh, and is copied into mList, the same list object the adapter
 * was built with, so it must be filled in place rather than replaced. Tapping a follow icon while
 * logged in posts a follow request and swaps that row for the returned lecturer. A broadcast
 * receiver, registered in onCreateView and unregistered in onDestroy, patches follow state and fan
 * counts sent from other screens.
 */
package com.landano.zhinengtoubao.fragment.champion;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionLecturerAllActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionLecturerDetailActivity;
import com.landano.zhinengtoubao.adapter.champion.ChampionLecturerModuleAdapter;
import com.landano.zhinengtoubao.animation.AlphaOut;
import com.landano.zhinengtoubao.animation.PackageAnimator;
import com.landano.zhinengtoubao.animation.StandUpIn;
import com.landano.zhinengtoubao.bean.champion.ChampionLecturerBean;
import com.landano.zhinengtoubao.bean.champion.ChampionLecturerModuleBean;
import com.landano.zhinengtoubao.fragment.BaseFragment;
import com.landano.zhinengtoubao.http.callback.ParseCallBack;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChampionLecturerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Registered when the view is created and unregistered in onDestroy; it needs mList and
	 * mAdapter to exist before a broadcast arrives.
	 */
	private FocusReceiver focusReceiver;
	/**
	 * Backing list shared with mAdapter, which is built from it once; callers clear and refill it
	 * and then notify the adapter.
	 */
	private List<ChampionLecturerModuleBean> mList;
	private ChampionLecturerModuleAdapter mAdapter;
	private View view;

	private RecyclerView rvLecturer;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_champion_lecturer, null);

		// If the view is rebuilt on the same fragment instance, the old receiver is unregistered
		// first so two receivers never update the list together.
		if (focusReceiver != null) {
			getActivity().unregisterReceiver(focusReceiver);
		}
		focusReceiver = new FocusReceiver();
		getActivity().registerReceiver(focusReceiver, new IntentFilter("com.landano.insurancemaster.LECTURER_FOCUS"));

		// Order matters: the swipe layout and adapter must exist before getLecturerData, whose
		// callbacks use mSwipeLayout and mAdapter.
		init();
		initListView();
		getLecturerData();

		return view;
	}

	private void init() {

		setHasRefresh(view, true);
	}

	private void initListView() {

		mList = new ArrayList<>();

		rvLecturer = (RecyclerView) view.findViewById(R.id.rv_champion_lecturer);
		rvLecturer.setLayoutManager(new LinearLayoutManager(getContext()));
		rvLecturer.setItemAnimator(new PackageAnimator(new StandUpIn(), new AlphaOut()));
		mAdapter = new ChampionLecturerModuleAdapter(mList);

		// Footer row inflated separately and attached before setAdapter; this local view hides the
		// fragment's view field inside this method.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.footer_lecturer_all, null);
		RelativeLayout rlLecturerAll = (RelativeLayout) view.findViewById(R.id.rl_lecturer_container);
		rlLecturerAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				skipActivityTo(ChampionLecturerAllActivity.class, null);
			}
		});
		mAdapter.addFooterView(view);
		rvLecturer.setAdapter(mAdapter);

		mAdapter.setOnItemClickListener(new ChampionLecturerModuleAdapter.OnItemClickListener() {
			@Override
			public void OnItemClick(ChampionLecturerBean lecturer) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("lecturer", lecturer);
				skipActivityTo(ChampionLecturerDetailActivity.class, bundle);
			}
		});
		mAdapter.setOnFocusClickListener(new ChampionLecturerModuleAdapter.OnFocusClickListener() {
			@Override
			public void OnFocusClick(View view, ChampionLecturerBean bean, int position) {
				// Following needs both stored login info and the isLogin flag; otherwise a login
				// prompt is shown.
				if (MyApp.getLoginInfo() != null && MyApp.isLogin) {
					// Lecturers already followed are ignored, so a tap cannot unfollow.
					if (!bean.isAttention()) {
						ImageView imageView = (ImageView) view;
						lecturerFocus(imageView, bean, 1, position);
					}
				} else {
					onCreateDialog(0).show();
				}
			}
		});

	}

	/**
	 * The id argument does not change the dialog; every call builds the same non-cancelable login
	 * prompt.
	 */
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);
		builder.setMessage("请先登录哦")
				.setCancelable(false)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Sends message code 3 to HomeActivity's static handler before starting
						// HomeActivity, so the handler must already exist when the button is
						// pressed.
						Message message = Message.obtain();
						message.what = 3;
						HomeActivity.handler.sendMessage(message);
						skipActivityTo(HomeActivity.class, null);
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


	private void getLecturerData() {

		// Requests page 1 with page size 2 on every load and refresh; there is no paging beyond
		// the first page.
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("currPage", 1);
		paramsMap.put("pageSize", 2);

		http.post(HttpUrlUtils.ChampionUrl.CHAMPION_LECTURER, paramsMap, new ParseCallBack<List<ChampionLecturerModuleBean>>(new TypeToken<List<ChampionLecturerModuleBean>>() {
		}.getType()) {
			@Override
			public void onParseSuccess(List<ChampionLecturerModuleBean> parseData) {
				// Clears and refills the shared list so the adapter sees the new rows. Every
				// callback stops the refresh spinner, whether the load succeeds or fails.
				mList.clear();
				mList.addAll(parseData);
				mAdapter.notifyDataSetChanged();
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				showToast("网络不给力，请稍后再试");
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onResultError(String error) {
				Log.e("tag", "ChampionLecturerFragment-getLecturerData = " + error);
				mSwipeLayout.setRefreshing(false);
			}
		});
	}

	int i = 0;

	/**
	 * The isGetLecturer flag is passed through unchanged as a request parameter; the only caller
	 * here passes 1.
	 */
	private void lecturerFocus(final ImageView imgView, ChampionLecturerBean bean, int isGetLecturer, final int position) {

		// The icon stays disabled until the request ends; it is re-enabled only on failure or
		// error, so after success it cannot be tapped again.
		imgView.setEnabled(false);
		i++;

		Map<String, Object> paramsMap = new HashMap<>();

		// The adapter maps the flat row position to a module index. The loop then keeps the last
		// lecturer in that module not equal to the tapped one; with no other lecturer it stays an
		// empty new bean.
		List<ChampionLecturerBean> list = mList.get(mAdapter.getClassifyPosition(position)).getLecturerList();
		ChampionLecturerBean other = new ChampionLecturerBean();
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).equals(bean)) {
				other = list.get(i);
			}
		}

		paramsMap.put("lecturerId", bean.getLecutrerId());
		paramsMap.put("existsLecturerId", other.getLecutrerId());
		paramsMap.put("isGetLecturer", isGetLecturer);
		// The module id comes from the same module the position maps to, so the server knows which
		// module the lecturer is replaced in.
		paramsMap.put("moduleId", mList.get(mAdapter.getClassifyPosition(position)).getLecturerModule().getFid());

		http.post(HttpUrlUtils.ChampionUrl.CHAMPION_LECTURER_FOCUS, paramsMap, new ParseCallBack<ChampionLecturerBean>(ChampionLecturerBean.class) {
			@Override
			public void onParseSuccess(final ChampionLecturerBean b) {
				imgView.setImageResource(R.drawable.attention_is_lecturer);

					// replace the item with the returned lecturer after a short delay so the animator runs
					rvLecturer.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The removed and inserted notifications use the same position, with
							// the list slot overwritten between them, so the row count does not
							// change while the animator plays.
							mAdapter.notifyItemRemoved(position);
							mList.get(mAdapter.getClassifyPosition(position)).getLecturerList().set(mAdapter.getItemPosition(position), b);
							mAdapter.notifyItemInserted(position);
						}
					}, 200);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				showToast("网络不给力，请稍后再试");
				imgView.setEnabled(true);
			}

			@Override
			public void onResultError(String error) {
				Log.e("tag", "ChampionLecturerFragment-lecturerFocus = " + error);
				imgView.setEnabled(true);
			}
		});
	}

	@Override
	public void onRefresh() {
		// Runs the base refresh handling and then reloads the first page.
		super.onRefresh();
		getLecturerData();
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		// Drops any pending toast and rebinds all rows whenever the fragment is shown or hidden.
		cancelToast();
		mAdapter.notifyDataSetChanged();
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Guarded because mAdapter is only created in onCreateView.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (focusReceiver != null) {
			getActivity().unregisterReceiver(focusReceiver);
		}
	}

	class FocusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the lecturer sent in the broadcast; a missing extra leaves the list untouched.
			ChampionLecturerBean chb = (ChampionLecturerBean) intent.getSerializableExtra("lecturer");
			int position = 0;
			if (chb != null) {
				for (int i = 0; i < mList.size(); i++) {
					List<ChampionLecturerBean> list = mList.get(i).getLecturerList();
					// the module's title row comes before its lecturers
					position++;
					for (int j = 0; j < list.size(); j++) {
						// Matches by lecturer id, so every row for that lecturer in any module is
						// updated and redrawn. For example, the first module's first lecturer is
						// row 1, because its title row is row 0.
						if (list.get(j).getLecutrerId() == chb.getLecutrerId()) {
							mList.get(i).getLecturerList().get(j).setIsAttention(chb.isAttention());
							mList.get(i).getLecturerList().get(j).setFans(chb.getFans());
							mAdapter.notifyItemChanged(position);
						}
						// Counts rows across all modules in order. With two modules of 2
						// lecturers each, the second module's first lecturer is at position 4.
						position++;
					}
				}
			}

		}

	}
}
