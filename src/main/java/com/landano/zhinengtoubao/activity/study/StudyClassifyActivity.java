/*
 * Fetches the study categories with a POST request, then builds one tab and one StudyTypesFragment
 * per category in a ViewPager driven by an IndicatorTabBar. A loading dialog is shown before the
 * request and closed in every callback. Views are bound only after the response arrives, inside
 * init. If the launching intent carries a non-empty numeric "id" extra, the tab bar uses 6 columns
 * and the pager jumps to the category with that id; otherwise it uses 4 columns and stays on the
 * first page.
 */
package com.landano.zhinengtoubao.activity.study;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.bean.study.StudyTitles;
import com.landano.zhinengtoubao.customeview.IndicatorTabBar;
import com.landano.zhinengtoubao.customeview.my.MyViewPager;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.fragment.BaseFragment;
import com.landano.zhinengtoubao.fragment.study.StudyTypesFragment;
import com.landano.zhinengtoubao.http.callback.ParseCallBack;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * 学保险分类
 * 
 */
public class StudyClassifyActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Assigned in init only when the category list is non-empty, so they stay null when no
	 * categories arrive.
	 */
	private ViewPager mViewPager;
	private IndicatorTabBar mIndicatorTabBar;

	private List<String> tabNames;
	private List<BaseFragment> fragmentList;
	private ViewPagerAdapter viewPagerAdapter;

	private ImageView ivBack;

	private List<StudyTitles> list;

	private LoadingDialog dialog;
	/**
	 * Set as a side effect of getDataFromPage; scrollTo compares against it, so getDataFromPage
	 * must run before scrollTo.
	 */
	private int id = 0;// 学保险标题 id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_classify);
		// The layout is shown at once, but tabs and pages are filled only when the request
		// returns.
		getTypesTitlFromHttp();
	}

	/**
	 * 获取 学保险分类
	 */
	private void getTypesTitlFromHttp() {
		// Kept so closeDialog can dismiss it from any of the three callbacks.
		dialog = this.showDialog();
		http.post(HttpUrlUtils.StudyUrl.STUDY_TYPES, null,
				new ParseCallBack<List<StudyTitles>>(
						new TypeToken<List<StudyTitles>>() {
						}.getType()) {

					@Override
					public void onParseSuccess(List<StudyTitles> parseData) {
						// The response is stored in the field and also passed on; init works on
						// the argument.
						list = parseData;
						init(parseData);
						StudyClassifyActivity.this.closeDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						StudyClassifyActivity.this.closeDialog();
					}

					@Override
					public void onResultError(String msg) {
						StudyClassifyActivity.this.closeDialog();
						Log.e("tag", "StudyClassifyActivity-getTypesTitlFromHttp = "
										+ msg);
					}
				});
	}

	/**
	 * 初始化标签和fragment
	 */
	private void init(List<StudyTitles> list) {

		tabNames = new ArrayList<String>();
		fragmentList = new ArrayList<BaseFragment>();

		if (list != null && list.size() > 0) {

			for (int i = 0; i < list.size(); i++) {
				tabNames.add(list.get(i).getName());
				// Fragments are added in the same order as tab names, so tab index i and page
				// index i refer to the same category.
				fragmentList.add(new StudyTypesFragment(list.get(i).getId()));
			}

			mViewPager = (MyViewPager) findViewById(R.id.viewpager);
			viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
			mViewPager.setAdapter(viewPagerAdapter);
			// The limit equals the tab count, so every page is kept alive; e.g. 5 categories give
			// a limit of 5.
			mViewPager.setOffscreenPageLimit(tabNames.size());

			mIndicatorTabBar = (IndicatorTabBar) findViewById(R.id.tab_indicator);
			/**
			 * 如果传入了 id，指定列
			 */
			if (getDataFromPage() != 0) {
				mIndicatorTabBar.setMaxColumn(6);
			} else {
				mIndicatorTabBar.setMaxColumn(4);
			}

			mIndicatorTabBar.setViewPager(mViewPager);
			mIndicatorTabBar.initView(tabNames);

		}

		// The back button is bound even when the list is empty, so the user can still leave.
		ivBack = (ImageView) findViewById(R.id.iv_study_classify_back);
		ivBack.setOnClickListener(this);

		/**
		 * 如果传入了 id，滑动到指定位置
		 */
		if (list != null && getDataFromPage() != 0) {
			scrollTo(list);
		}
	}

	/**
	 * 获取传过来的 id，没有则返回 0
	 */
	private int getDataFromPage() {
		Bundle bundle = this.getIntent().getExtras();
		// With no extras, or no or an empty "id" (links not from a page pass null or ""), this
		// returns 0, meaning no category was passed in.
		if (this.getIntent().getExtras() != null) {
			if (!TextUtils.isEmpty(bundle.getString("id"))) {
				// A given "id" extra must be a String holding a decimal int.
				id = Integer.parseInt(bundle.getString("id"));
				return id;
			}
		}
		return 0;
	}

	/**
	 * 滑动到 id 对应的位置
	 */
	private void scrollTo(List<StudyTitles> list) {
		// Stops at the first category whose id matches; if none matches, the pager stays on page
		// 0.
		for (int i = 0; i < list.size(); i++) {
			if (id == list.get(i).getId()) {
				mViewPager.setCurrentItem(i);
				mIndicatorTabBar.scrollTo(i);
				break;
			}
		}
	}

	/**
	 * 关掉和网络有关的Dialog
	 */
	public void closeDialog() {
		// The null and isShowing checks let every callback call this even if the dialog was never
		// shown or is already gone.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_study_classify_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Pager adapter over a fixed fragment list; its getItemPosition override forces pages to be
	 * rebuilt after notifyDataSetChanged.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter {

		private List<BaseFragment> mFragments;
		
		/**
		 * Counts how many upcoming getItemPosition calls still return POSITION_NONE after a data
		 * change.
		 */
		private int mChildCount = 0;

		public ViewPagerAdapter(FragmentManager fm, List<BaseFragment> Fragments) {
			super(fm);
			mFragments = Fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}
		
		@Override
		public BaseFragment instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment it creates or reuses; the cast holds because the
			// list contains only BaseFragment items.
			final BaseFragment fragment = (BaseFragment) super.instantiateItem(
					container, position);
			return fragment;
		}

		@Override
		public long getItemId(int position) {

			// The id is the position, so FragmentPagerAdapter looks up existing fragments by page
			// index.
			return position;
		}
		
		@Override
		public void notifyDataSetChanged() {
			
			// Records the page count first, e.g. 4 pages means the next 4 getItemPosition calls
			// report POSITION_NONE.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			int ret = POSITION_NONE;
			// While the counter is positive, each call returns POSITION_NONE and decrements it, so
			// the pager rebuilds those pages; later calls use the superclass answer.
			if (mChildCount > 0) {
				mChildCount--;
				return ret;
			}

			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {

			// The page count follows the list handed to the constructor.
			return mFragments.size();
		}
	}
	  
}
