/*
 * Shows a paged list of insurance products that the user narrows by company and by insurance type,
 * each picked from a drop-down popup. On start it loads the company list and the type list, and
 * the company response then triggers the first product page. Picking a company reloads types and
 * products with the type filter cleared; picking a type reloads products for the current company.
 * The fields companySelectId, insuranceId and pageIndex carry the current query between these
 * asynchronous callbacks, and a company id passed in the launching intent picks the starting
 * company. A more-company dialog posts a company name and phone number.
 */
package com.landano.zhinengtoubao.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.adapter.HomeInsuranceAdapter;
import com.landano.zhinengtoubao.adapter.HomePlanCompanyAdapter;
import com.landano.zhinengtoubao.adapter.HomeProductAdapter;
import com.landano.zhinengtoubao.bean.HomeCompanyBean;
import com.landano.zhinengtoubao.bean.HomeInsurancesBean;
import com.landano.zhinengtoubao.bean.HomeProductBean;
import com.landano.zhinengtoubao.dialog.MoreCompanyDialog;
import com.landano.zhinengtoubao.dialog.ProgressDialog;
import com.landano.zhinengtoubao.http.HttpTool;
import com.landano.zhinengtoubao.http.callback.ParseCallBack;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles its own clicks in onClick for the back button, both drop-down headers and the
 * more-company text.
 */
public class HomePlanActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 保险公司
	 */
	private RadioButton rbCompany;
	/**
	 * 全部保险
	 */
	private RadioButton rbAllInsurance;
	/**
	 * 返回键
	 */
	private ImageView ivBack;
	/**
	 * 所有保单
	 */
	private ListView lvProducte;
	/**
	 * 保险公司下拉选择框
	 */
	private PopupWindow popCompany;
	/**
	 * Drop-down for insurance types, inflated from the same layout as popCompany; only the company
	 * popup makes the more-company text visible.
	 */
	private PopupWindow popInsurance;
	/**
	 * 保险公司下拉框
	 */
	private ListView lvCompany;
	/**
	 * List inside popInsurance; it shares the lv_company id with lvCompany, but each is looked up
	 * in its own inflated view.
	 */
	private ListView lvInsurance;
	/**
	 * 更多公司
	 */
	private TextView tvMoreCompany;
	/**
	 * popuWindow中的 listView 适配器
	 */
	private HomePlanCompanyAdapter adapterCompany;
	/**
	 * Adapter of the type popup; its select id marks which type row is highlighted.
	 */
	private HomeInsuranceAdapter adapterInsurance;
	/**
	 * 保单的适配器
	 */
	private HomeProductAdapter adapterProduct;

	/**
	 * Application-wide xUtils client used for the company, product and more-company requests;
	 * httpTool sends only the type request.
	 */
	private HttpUtils http;
	protected HttpTool httpTool;

	// 保单数据列表
	private List<HomeProductBean> productList;
	// 公司数据列表
	private List<HomeCompanyBean> companyList;
	/**
	 * Types of the current company, replaced as a whole on each type response.
	 */
	private List<HomeInsurancesBean> insurancesList;
	// 当前选中的保险公司 的id
	private int companySelectId = 1;
	/**
	 * Initial highlight id handed to the type adapter, later the fid of the last picked type; it
	 * is never sent to the server.
	 */
	private int insuranceSelectId = 99;
	/**
	 * -1 means no type filter is set for product requests.
	 */
	private int insuranceId = -1;
	// companyList 中返回值 result 的值的判断状态
	private boolean noCompanies;
	/**
	 * Tapping rlAllInsurance or rlCompany toggles the matching popup; ivLeft and ivRight show
	 * pull_up while their popup is marked open and pull_down otherwise.
	 */
	private RelativeLayout rlAllInsurance;
	private RelativeLayout rlCompany;
	private ImageView ivLeft;
	private ImageView ivRight;
	// 当前页数
	private int pageIndex = 1;
	/**
	 * Total row count from the last product response; scroll loading stops once productList holds
	 * this many rows.
	 */
	private int productCount;
	/**
	 * Written by onScroll and read by onScrollStateChanged to decide whether to load the next
	 * page.
	 */
	private boolean lastRowVisible;
	/**
	 * One progress dialog, created by the first product request and shown again by later ones.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_plan);
		// The order matters: initPopuWindow creates lvCompany, lvInsurance, companyList and the
		// popup adapters that setOnItemClick and the company callback use, and init creates
		// productList before any product response can append to it.
		init();
		initPopuWindow();
		getCompanyFromHttp();
		setOnItemClick();
		// Types are first loaded for the company passed in, or for company 1 when none was.
		getInsuranceTypesFromHttp(getExtrasFromPage());
	}

	private void init() {
		http = MyAppManager.getMyApp().getHttpUtils();
		httpTool = HttpTool.getInstance();

		rbCompany = (RadioButton) findViewById(R.id.rb_company);
		rbAllInsurance = (RadioButton) findViewById(R.id.rb_insurance);
		ivBack = (ImageView) findViewById(R.id.iv_plan_back);

		rlCompany = (RelativeLayout) findViewById(R.id.rl_company);
		rlAllInsurance = (RelativeLayout) findViewById(R.id.rl_insurance);
		ivLeft = (ImageView) findViewById(R.id.rb_company_up_down);
		ivRight = (ImageView) findViewById(R.id.rb_insurance_up_down);

		ivBack.setOnClickListener(this);

		rlCompany.setOnClickListener(this);
		rlAllInsurance.setOnClickListener(this);

		lvProducte = (ListView) findViewById(R.id.lv_plan);

		productList = new ArrayList<HomeProductBean>();
		adapterProduct = new HomeProductAdapter(this, productList);
		lvProducte.setAdapter(adapterProduct);

	}

	/**
	 * 初始化更多公司选中按钮
	 */
	private void initPopuWindow() {
		View viewCompany = LayoutInflater.from(this).inflate(
				R.layout.pop_plan_company_select, null);
		popCompany = new PopupWindow(viewCompany,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		popCompany.setBackgroundDrawable(new BitmapDrawable());
		popCompany.setOutsideTouchable(false);
		popCompany.setFocusable(false);

		View viewInsurance = LayoutInflater.from(this).inflate(
				R.layout.pop_plan_company_select, null);
		popInsurance = new PopupWindow(viewInsurance,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		popInsurance.setBackgroundDrawable(new BitmapDrawable());
		popInsurance.setOutsideTouchable(false);
		popInsurance.setFocusable(false);

		// Over-scroll glow is turned off for the company list only.
		lvCompany = (ListView) viewCompany.findViewById(R.id.lv_company);
		// 去除listView 的阴影效果
		lvCompany.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		companyList = new ArrayList<HomeCompanyBean>();
		adapterCompany = new HomePlanCompanyAdapter(this, companyList,
				companySelectId);
		lvCompany.setAdapter(adapterCompany);

		lvInsurance = (ListView) viewInsurance.findViewById(R.id.lv_company);
		insurancesList = new ArrayList<HomeInsurancesBean>();
		adapterInsurance = new HomeInsuranceAdapter(this, insurancesList,
				insuranceSelectId);
		lvInsurance.setAdapter(adapterInsurance);
		tvMoreCompany = (TextView) viewCompany.findViewById(R.id.tv_more_company);

		tvMoreCompany.setVisibility(View.VISIBLE);
		tvMoreCompany.setOnClickListener(this);
	}

	private void setOnItemClick() {
		lvCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// A new company starts a fresh query, so loaded rows are dropped and paging
				// restarts at page 1.
				if (null != productList && productList.size() > 0) {

					productList.clear();
					adapterProduct.notifyDataSetChanged();
					pageIndex = 1;
				}
				if (null != companyList && companyList.size() > 0) {

					HomeCompanyBean bean = companyList.get(position);

					rbCompany.setText(bean.getName());

					companySelectId = Integer.parseInt(companyList
							.get(position).getFid());
					getInsuranceTypesFromHttp(companySelectId);

					// Resetting insuranceId before the request means the company change leaves no
					// type filter for this or later requests.
					insuranceId = -1;
					getProductFromHttp(companySelectId);

				}

				// Runs even when companyList is empty, so the adapter then keeps highlighting the
				// previous company.
				adapterCompany.setSelectId(companySelectId);
				rbCompany.setChecked(false);
				ivLeft.setImageResource(R.drawable.pull_down);
				closePopuWindow();
			}
		});

		lvInsurance.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A type change also starts a fresh query from page 1.
				if (null != productList && productList.size() > 0) {

					productList.clear();
					adapterProduct.notifyDataSetChanged();
					pageIndex = 1;
				}
				if (null != insurancesList && insurancesList.size() > 0) {

					rbAllInsurance
							.setText(insurancesList.get(position).getCname());
					insuranceId = Integer.parseInt(insurancesList.get(position)
							.getFid());
					// The selection is also kept in insuranceSelectId for the adapter's highlight.
					insuranceSelectId = Integer.parseInt(insurancesList.get(
							position).getFid());
					// The request uses the current company as fid and the new insuranceId as cfid,
					// so both filters apply together.
					getProductFromHttp(companySelectId);
				}

				rbAllInsurance.setChecked(false);
				ivRight.setImageResource(R.drawable.pull_down);

				adapterInsurance.setSelectId(insuranceSelectId);
				closePopuWindow();
			}
		});

		// 设置listView 的item 的点击事件
		lvProducte.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				if (null != productList && productList.size() > 0) {

					// Only positions inside the loaded rows open the detail page, which receives
					// the product name as title and its fid as id.
					if (position < productList.size()) {
						Bundle bundle = new Bundle();
						bundle.putString("title", productList.get(position)
								.getName());
						bundle.putInt("id", productList.get(position).getFid());

						skipActivityTo(HomePlanDetailActivity.class, bundle);
					}
				}
			}
		});

		lvProducte.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Loading waits until scrolling settles to idle with the last row visible, so a
				// fling past the end asks for one page, not one per scroll event.
				if (lastRowVisible && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					if (null != productList && productList.size() > 0) {

						// For example, with total 45 and 40 rows loaded, pageIndex moves from 2 to
						// 3 and the last 5 rows are requested; at 45 of 45 nothing is sent.
						if (productCount > productList.size()) {
							// 页数自动 +1，
							pageIndex += 1;
							// 自动加载数据
							getProductFromHttp(companySelectId);
						}
					}

					// This toast depends only on the company response, not on whether more
					// products exist.
					if (noCompanies) {
						showToast(getResources().getString(
								R.string.loadmore_finish));
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// lastRowVisible is true only while the last row is on screen. For example, with
				// firstVisibleItem 15, visibleItemCount 5 and totalItemCount 20, 15 + 5 == 20.
				lastRowVisible = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
	}

	private void getCompanyFromHttp() {
		String url = HttpUrlUtils.HomeUrl.HOEM_COMPANY;

		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;

						try {
							if (result != null) {
								JSONObject jsonObject = new JSONObject(result);
								// The response is a JSON object whose result field holds the
								// company array that Gson reads.
								String jsonResult = jsonObject.getString("result");

								Gson gson = new Gson();

								List<HomeCompanyBean> beans = gson
										.fromJson(
												jsonResult,
												new TypeToken<List<HomeCompanyBean>>() {
												}.getType());

								// noCompanies is true when the company response is null or empty.
								// The scroll listener then shows the load-finished toast each time
								// scrolling stops at the bottom.
								noCompanies = null == beans || beans.size() <= 0;

								String companyName = setCompanyName(beans);
								setCompanyArea(beans);
								rbCompany.setText(companyName);
								companyList.addAll(beans);
								// getExtrasFromPage returns 1 both with no extra and with an extra
								// of 1; the first company in the response is then selected
								// whatever its fid. For example, with no extra and a first company
								// of fid 7, products are requested with fid=7.
								if (getExtrasFromPage() == 1) {
									companySelectId = Integer.parseInt(beans.get(0).getFid());
									adapterCompany.setSelectId(Integer
											.parseInt(beans.get(0).getFid()));
									getProductFromHttp(Integer.parseInt(beans
											.get(0).getFid()));
								} else {
									// Here companySelectId already holds the intent extra, because
									// each getExtrasFromPage call writes it.
									adapterCompany
											.setSelectId(companySelectId);
									getProductFromHttp(companySelectId);
								}

								adapterCompany.notifyDataSetChanged();

							}
						} catch (Exception e) {
							// Any JSON, parse or index exception from the steps above ends here
							// with the network-error toast, and no product request is made.
							e.printStackTrace();
							showToast(getResources().getString(
									R.string.network_error));
						}

					}

					@Override
					public void onFailure(HttpException e, String msg) {
					}
				});
	}

	private void getInsuranceTypesFromHttp(int id) {
		Map<String, Object> paramsMap = new HashMap<>();

		// The company id goes out as the string form parameter gs.
		paramsMap.put("gs", id + "");

		httpTool.post(HttpUrlUtils.HomeUrl.HOEM_INSURANCE_TYPES, paramsMap,
				new ParseCallBack<List<HomeInsurancesBean>>(
						new TypeToken<List<HomeInsurancesBean>>() {
						}.getType()) {

					@Override
					public void onFailure(HttpException e, String msg) {
						showToast(getResources().getString(R.string.network_error));
					}

					@Override
					public void onResultError(String error) {
						Log.e("tag", "HomePlanActivity-getInsuranceTypesFromHttp = "
								+ error);
					}

					@Override
					public void onParseSuccess(List<HomeInsurancesBean> parseData) {
						// Both branches append; clearing first is needed only when old types are
						// present.
						if (null != insurancesList && insurancesList.size() > 0) {
							insurancesList.clear();
							insurancesList.addAll(parseData);
						} else {
							insurancesList.addAll(parseData);
						}

						// The first returned type is highlighted, but insuranceId and
						// insuranceSelectId stay unchanged, so no type filter is added to product
						// requests.
						adapterInsurance.setSelectId(Integer.parseInt(parseData
								.get(0).getFid()));
						adapterInsurance.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 初始化加载数据
	 * 
	 * @param id 保险公司 id
	 */
	public void getProductFromHttp(int id) {
		// Every product request shows the progress dialog, and each outcome below dismisses it.
		if (dialog == null) {

			dialog = ProgressDialog.show(HomePlanActivity.this, "加载中", true,
					true, null);
		} else {

			dialog.show();
		}

		String url = HttpUrlUtils.HomeUrl.HOEM_PRODUCT;
		RequestParams params = new RequestParams();

		// An id of zero or below falls back to fid 1.
		if (id > 0) {
			params.addQueryStringParameter("fid", id + "");
		} else {

			params.addQueryStringParameter("fid", "1");
		}

		// insuranceId is sent as cfid while a type is picked, so later pages keep the same filter.
		if (insuranceId != -1) {

			params.addQueryStringParameter("cfid", insuranceId + "");
		}

		// pageIndex is 1-based and each page holds up to 20 rows.
		params.addQueryStringParameter("page", pageIndex + "");
		params.addQueryStringParameter("pageSize", "20");
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (result != null) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// The product response nests an object under result, with the row
								// array in rows and the full count in total.
								String jsonResult = jsonObject.getString("result");

								JSONObject jsonData = new JSONObject(jsonResult);
								String jsonRows = jsonData.getString("rows");

								productCount = jsonData.getInt("total");

								Gson gson = new Gson();

								List<HomeProductBean> beans = gson
										.fromJson(
												jsonRows,
												new TypeToken<List<HomeProductBean>>() {
												}.getType());

								// Rows are appended, not replaced; callers that change the query
								// clear productList and reset pageIndex before calling.
								productList.addAll(beans);

								adapterProduct.notifyDataSetChanged();
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								showToast(getResources().getString(
										R.string.network_error));
							}
						} else {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							showToast(getResources().getString(
									R.string.network_error));
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						// Undoes the page increment made by the scroll listener so the next scroll
						// asks for the same page again; for example, a failed page 3 leaves
						// pageIndex at 2. Page 1 is never lowered.
						if (pageIndex > 1) {
							pageIndex -= 1;
						}
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						showToast(getResources().getString(
								R.string.network_error));
					}
				});

	}

	/**
	 * 如果是从其他页面跳转过来的，在公司列表中定位到选中的公司
	 * 
	 * @param beans
	 */
	private void setCompanyArea(List<HomeCompanyBean> beans) {

		// Scrolls the company popup list to the row whose fid equals the passed-in company id;
		// with no match the position is left alone.
		if (null != beans && beans.size() > 0) {

			for (int i = 0; i < beans.size(); i++) {

				if (getExtrasFromPage() == Integer
						.parseInt(beans.get(i).getFid())) {
					lvCompany.setSelection(i);
					break;
				}
			}
		}
	}

	/**
	 * 读取其他页面传入的公司 id，没有传入时返回 1
	 */
	private int getExtrasFromPage() {

		// Default company id when the intent carries no companySelectId extra.
		int selectCompanyId = 1;

		if (null != getIntent().getExtras()) {

			if (getIntent().getExtras().containsKey("companySelectId")) {

				// Besides returning it, this call overwrites the companySelectId field with the
				// intent value, so calling it again after a user pick resets that pick.
				companySelectId = getIntent().getExtras().getInt(
						"companySelectId");

				selectCompanyId = companySelectId;
			}

		}

		return selectCompanyId;
	}

	/**
	 * 如果是从其他页面跳转过来的，返回选中公司的名称，否则返回默认名称
	 * 
	 * @param beans
	 */
	private String setCompanyName(List<HomeCompanyBean> beans) {

		String companyName = getResources().getString(R.string.home_company);

		// An id of 1, passed in or defaulted, keeps the generic header text even if a company with
		// fid 1 exists.
		if (getExtrasFromPage() == 1) {

			return companyName;
		} else {

			if (null != beans && beans.size() > 0) {
				for (int i = 0; i < beans.size(); i++) {

					if (getExtrasFromPage() == Integer.parseInt(beans.get(i)
							.getFid())) {

						// Returns the name of the first company whose fid matches; with no match
						// the default text is returned below.
						return beans.get(i).getName();
					}
				}
			}
		}

		return companyName;
	}

	private void closePopuWindow() {

		if (null != popCompany && popCompany.isShowing()) {
			popCompany.dismiss();
		}
		if (null != popInsurance && popInsurance.isShowing()) {
			popInsurance.dismiss();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_plan_back:
			finish();
			break;

		case R.id.rl_company:

			// Flips the company header between open and closed and, when opening, marks the type
			// header closed so only one looks open.
			if (rbCompany.isChecked()) {
				rbCompany.setChecked(false);
				ivLeft.setImageResource(R.drawable.pull_down);
			} else {

				rbCompany.setChecked(true);
				ivLeft.setImageResource(R.drawable.pull_up);
				rbAllInsurance.setChecked(false);
				ivRight.setImageResource(R.drawable.pull_down);
			}

			if (popCompany.isShowing()) {
				popCompany.dismiss();
			} else {
				// The current company is re-highlighted each time the popup opens, so it reflects
				// picks made since it was last shown.
				adapterCompany.setSelectId(companySelectId);
				popCompany.showAsDropDown(v);
			}
			// Whichever header was tapped, the other popup is closed, so at most one drop-down
			// shows at a time.
			if (null != popInsurance && popInsurance.isShowing()) {

				popInsurance.dismiss();
			}
			break;

		case R.id.rl_insurance:
			if (rbAllInsurance.isChecked()) {
				rbAllInsurance.setChecked(false);
				ivRight.setImageResource(R.drawable.pull_down);
			} else {
				rbAllInsurance.setChecked(true);
				ivRight.setImageResource(R.drawable.pull_up);
				rbCompany.setChecked(false);
				ivLeft.setImageResource(R.drawable.pull_down);
			}

			if (popInsurance.isShowing()) {
				popInsurance.dismiss();
			} else {
				popInsurance.showAsDropDown(v);
			}

			if (null != popCompany && popCompany.isShowing())
				popCompany.dismiss();
			break;
		case R.id.tv_more_company:

			getMoreCompany();
			break;
		}
	}

	private void getMoreCompany() {

		// This local dialog is separate from the progress dialog field of the same name.
		final MoreCompanyDialog dialog = new MoreCompanyDialog(this);

		dialog.show();
		dialog.setOnAddMoreConfirmListener(new MoreCompanyDialog.OnAddMoreConfirmListener() {

			@Override
			public void OnAddMoreConfirm(String company, String phone) {

				String url = HttpUrlUtils.getUrl("plan/saveDecision.json");

				RequestParams params = new RequestParams();

				// Phone goes in as tel and company name as yjsj, both as POST body parameters.
				params.addBodyParameter("tel", phone);
				params.addBodyParameter("yjsj", company);

				http.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// Any HTTP success shows this toast; the response body is not
								// read.
								showToast("提交成功");
							}

							@Override
							public void onFailure(HttpException e, String msg) {

								showToast(getResources().getString(R.string.network_error));
							}
						});

			}
		});
	}
}
