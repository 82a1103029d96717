/*
 * Builds a home screen inside a pull-to-refresh list: two inflated header layouts and a load-more
 * footer surround a paged product list, and icon grids plus an auto-scrolling banner sit in the
 * headers. Data is first read from local DB tables in initLocalData, then requested over HTTP in
 * getInternetData, and each fresh response replaces both the in-memory list and its DB table. A
 * company popup and preferences keyed by user id decide which company's products are fetched,
 * through companySelectId. currentStatus and isProductFinish let the async callbacks finish
 * refresh or load-more through LoadAllDataFinish. onResume resumes actions that were waiting on
 * login and checks for unread messages.
 */
package com.landano.zhinengtoubao.fragment;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.activity.HomePlanActivity;
import com.landano.zhinengtoubao.activity.HomePlanDetailActivity;
import com.landano.zhinengtoubao.activity.LoginActivity;
import com.landano.zhinengtoubao.activity.my.MyMessageActivity;
import com.landano.zhinengtoubao.activity.myinvitation.InvitationActivity;
import com.landano.zhinengtoubao.adapter.BannerImageAdapter;
import com.landano.zhinengtoubao.adapter.HomeBannerAdapter;
import com.landano.zhinengtoubao.adapter.HomeBannerBottomAdapter;
import com.landano.zhinengtoubao.adapter.HomeBannerHeadAdapter;
import com.landano.zhinengtoubao.adapter.HomeCompanyAdapter;
import com.landano.zhinengtoubao.adapter.HomeProductAdapter;
import com.landano.zhinengtoubao.bean.HomeCompanyBean;
import com.landano.zhinengtoubao.bean.HomeProductBean;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.bean.homeicon.HomeIconBean;
import com.landano.zhinengtoubao.bean.homeicon.HomeIconBean1;
import com.landano.zhinengtoubao.bean.homeicon.HomeIconBean2;
import com.landano.zhinengtoubao.bean.homeicon.HomeIconBean3;
import com.landano.zhinengtoubao.bean.homeicon.HomeIconBean9;
import com.landano.zhinengtoubao.bean.my.MyMessageBean;
import com.landano.zhinengtoubao.bean.study.StudyNewsPersonBean;
import com.landano.zhinengtoubao.customeview.CircleFlowIndicator;
import com.landano.zhinengtoubao.customeview.CompanyPopWindow;
import com.landano.zhinengtoubao.customeview.PullToRefreshLayout;
import com.landano.zhinengtoubao.customeview.PullableListView;
import com.landano.zhinengtoubao.customeview.ViewFlow;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.dialog.ProgressDialog;
import com.landano.zhinengtoubao.http.callback.ParseCallBack;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.PageJumpUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*** 展会*/
public class MainExhibitionFragment extends BaseFragment {
	/**
	 * Root view inflated in onCreateView; init looks up the title bar through it.
	 */
	private View view;
	@ViewInject(R.id.rl_exhibition_scroll)private RelativeLayout rlScroll;
	@ViewInject(R.id.tv_exhibition_product_scroll_company_name)private TextView tvName;
	/**
	 * Static injected views belong to the class, so every instance's ViewUtils.inject overwrites
	 * them and the last injected fragment owns them.
	 */
	@ViewInject(R.id.tv_exhibition_company_top)public static TextView tvCompanyTop;
	@ViewInject(R.id.tv_exhibition_product_middle_company)private TextView tvScrollCompanyName;
	/**
	 * Not injected; initMore looks it up in viewHead2 and sets its click listener there.
	 */
	public static TextView tvCompany;//更多公司
	@ViewInject(R.id.iv_exhibition_back)public static ImageView ivBg;
	@ViewInject(R.id.iv_exhibition_message)public static ImageView ivHaveMessage;
	@ViewInject(R.id.iv_message_tishi)public static ImageView ivMessageRemind;


	private RelativeLayout ll;

	/**
	 * Blank spacer footer that getProductFromHttp rebuilds after each product response so that a
	 * short list can still scroll its headers away.
	 */
	View footView = null;

	private SharedPreferences preferences;
	
	private HttpUtils http;
	private BitmapUtils bitmapUtils;
	private DbUtils db;
	private BannerImageAdapter mImageAdapter;
	
	private CompanyPopWindow popupWindow;
	private LoadingDialog loadingDialog;
	private ProgressDialog progressDialog;
	/**
	 * Title bar height in pixels (50dp), computed in init and subtracted when sizing the spacer
	 * footer.
	 */
	int titleHeight;
	
	/**
	 * Base preference keys for the selected company; when a user is logged in, "_" plus the user
	 * id is appended, giving per-user entries.
	 */
	private static final String COM_NAME = "company_name";
	private static final String COM_ID = "company_id";
	
	//点击更多的公司popupwindow相关
	private HomeCompanyAdapter companyAdapter;
	/**
	 * One list instance is shared with companyAdapter, so getCompanyFromHttp refills it in place
	 * and then notifies; its last entry is the default company.
	 */
	private List<HomeCompanyBean> companyList;
	
	//homebannerhead相关
	private View viewHead;
	private List<HomeIconBean> listContext1;
	private HomeBannerHeadAdapter adapterContext1;
	@ViewInject(R.id.gv_home_banner_head)private GridView gvBannerHead1;
	
	//homebannerhead2相关
	private View viewHead2;
	private List<HomeIconBean1> listContext2;
	private HomeBannerAdapter adapterContext2;
	@ViewInject(R.id.gv_home_banner_head2)private GridView gvBannerHead2;
	
	//scroll
	private List<HomeIconBean2> bannerList;
	@ViewInject(R.id.viewflow2)private ViewFlow viewFlow;
	@ViewInject(R.id.viewflowindic)private CircleFlowIndicator indic;
	
	//bottom
	private List<HomeIconBean3> listActivity;
	private HomeBannerBottomAdapter adapterActivity;
	@ViewInject(R.id.gv_home_banner_bottom)private GridView gvBannerBottom;
	

	/**
	 * Static, so it is shared across instances like the other static views.
	 */
	@ViewInject(R.id.lv_home_refresh)private static PullableListView listView;
	private View viewBottom;
	
	@ViewInject(R.id.refreshview)public static PullToRefreshLayout refreshLayout;
	@ViewInject(R.id.tv_home_complete)private TextView tvComplete;
	private List<HomeProductBean> productList;
	private HomeProductAdapter productAdapter;
	
	/**
	 * False while a product request is pending; LoadAllDataFinish does nothing until it is true
	 * again.
	 */
	private Boolean isProductFinish =true;
	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_REFRESH = 1;
	public static final int STATUS_LOADMORE = 2;
	/**
	 * Set to REFRESH or LOADMORE by the pull listeners, read by getProductFromHttp to pick replace
	 * or append, and reset to NORMAL by LoadAllDataFinish.
	 */
	private int currentStatus = STATUS_NORMAL;
	
	private UserBean user;
    /**
     * productPage is the last page loaded; productCount is the server's "total", which onLoadMore
     * compares with productList.size().
     */
    private int productPage=1,productCount;//分页page

	/**
	 * 71dp in pixels, used as the height of one product row when sizing the spacer footer.
	 */
	int itemHeight;//一个item的高度

    private List<StudyNewsPersonBean> listNewsPerson;//新闻动态,名人专访数据

	private SharedPreferences sp;
    /**
     * Stays 0 until a company is chosen or loaded; getProductFromHttp sends fid "1" for any value
     * of 0 or less.
     */
    private int companySelectId;//选择的公司id
    private String companySelectName;//选择的公司name
    private List<HomeIconBean9> studyHintData;

	private int invitationTag=0;//判断是否是点击了邀请函
	private int meCardTag=0;//判断是否是点击了我的名片

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.view = inflater.inflate(R.layout.fragment_main_exhibition_new,null);
	    // Injection must run before init, which calls listView.
	    ViewUtils.inject(this, this.view);

		init();
		initData();//初始化界面相关
		initLocalData();//初始化本地数据
		initMore();
		initView();//初始化界面相关
		getInternetData();//获取网络数据
		return this.view;
	}

	/**
	 * Inflates both list headers, gets the shared HTTP, bitmap and DB helpers, and converts fixed
	 * dp sizes to pixels.
	 */
	private void init(){
		viewHead = LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_head,null);  
	    // Injecting the header layouts into this fragment fills @ViewInject fields such as
	    // gvBannerHead1 and gvBannerHead2, which exist only inside those layouts.
	    ViewUtils.inject(this,viewHead);
	    
	    viewHead2 = LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_head2,null);
	    ViewUtils.inject(this,viewHead2);

		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	    // The headers are added here, before initData calls setAdapter, and they shift every list
	    // position by two.
	    listView.addHeaderView(viewHead);
	    listView.addHeaderView(viewHead2);

		http = MyAppManager.getMyApp().getHttpUtils();
		bitmapUtils = MyAppManager.getMyApp().getBitmapUtils2();

		db = MyAppManager.getMyApp().getDbUtils();

		// preferences holds the company selection; sp, from the app helper, holds red-point times
		// and read message ids.
		preferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
		if(getActivity()!=null){
			sp = MyAppManager.getMyApp().getSharedPre(getActivity());
			// Resets the stored "message" count to 0 each time the view is created.
			sp.edit().putInt("message", 0).apply();
		}

		// Rounded dp-to-px conversion: at density 2.0, 50*2+0.5 = 100.5 gives 100 px and 71*2+0.5
		// = 142.5 gives 142 px.
		float scale = getResources().getDisplayMetrics().density;
		titleHeight  = (int) (50 * scale + 0.5f);
		itemHeight =(int) (71 * scale + 0.5f);

		ll = (RelativeLayout) view.findViewById(R.id.ll_exhibition_title);
	}

	/**
	 * Creates the list and adapter for each section, attaches the footer and adapter to listView,
	 * and wires the click, touch and scroll listeners.
	 */
	public void initData() {
		
		viewBottom = LayoutInflater.from(getActivity()).inflate(R.layout.list_load_more_finish, null);
		// Injected so the annotated fields inside the load-more footer layout are filled.
		ViewUtils.inject(this, viewBottom);

		companyList = new ArrayList<>();
		listContext1 = new ArrayList<>();
		adapterContext1 = new HomeBannerHeadAdapter(getActivity(), listContext1);
		gvBannerHead1.setAdapter(adapterContext1);
		
		listContext2 = new ArrayList<>();
		// This adapter also gets the default preferences, unlike the other grid adapters.
		adapterContext2 = new HomeBannerAdapter(listContext2, getActivity(), preferences);
		gvBannerHead2.setAdapter(adapterContext2);

		bannerList = new ArrayList<>();
		
		viewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Guards against a click while the banner list is still empty.
				if (bannerList != null && bannerList.size() > 0) {
					//是否为视频
					if(bannerList.get(position).getTitle().contains("_video")){
						//视频
						Message message = Message.obtain();
						message.what = 1;
						// Sends what=1 through HomeActivity's static handler before opening
						// HomeActivity.
						HomeActivity.handler.sendMessage(message);
						skipActivityTo(HomeActivity.class, null);
					}else {
						//正常H5跳转
						String title =bannerList.get(position).getTitle();
						PageJumpUtils.H5jumpAndroid(getContext(), bannerList.get(position).getPageUrl(), title,"");
					}
				}
			}
		});

		//解决gridviewflow冲突
		viewFlow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						refreshLayout.setCanPullDown(false);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						refreshLayout.setCanPullDown(true);
						break;
				}
				// Returning false leaves the event to the banner's own handling.
				return false;
			}
		});
		
		listActivity = new ArrayList<>();
		adapterActivity = new HomeBannerBottomAdapter(getActivity(), listActivity);
		gvBannerBottom.setAdapter(adapterActivity);
		

		productList = new ArrayList<>();
		productAdapter = new HomeProductAdapter(getActivity(), productList);
		// The footer is added before setAdapter, so it wraps the adapter together with the
		// headers.
		listView.addFooterView(viewBottom);
		listView.setAdapter(productAdapter);
		
		//headbanner1
		gvBannerHead1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (listContext1 != null && listContext1.size() > 0) {

					// Titles are tested in order: "名片", "邀请函", "计划书", then any other title opens
					// its pageUrl as H5. If the user is not logged in, a tag is set so that
					// onResume continues the action after login.
					if (listContext1.get(position).getTitle().contains("名片")) {
						if(MyApp.isLogin){
							getMyCardInfo();
						}else{
							meCardTag=1;
							skipActivityTo(LoginActivity.class,null);
						}
					} else if (listContext1.get(position).getTitle().contains("邀请函")) {
						if(MyApp.isLogin){
							skipActivityTo(InvitationActivity.class, null);
						}else{
							invitationTag =1;
							skipActivityTo(LoginActivity.class,null);
						}
					//点击计划书
					}else if(listContext1.get(position).getTitle().contains("计划书")){
						// The bundle is passed even when it stays empty.
						Bundle bundle=new Bundle();
						// -1 means no company choice is stored. The last company in the list is the
						// fallback, and no id is passed if the list is empty.
						if(getCompanyId()!=-1){//选择的公司如果有值就直接传，没有就用之前的值
							//说明本次选择了公司
							bundle.putInt("companySelectId",getCompanyId());
						}else{
							if(companyList!=null&&companyList.size()>0){
                                bundle.putInt("companySelectId",Integer.parseInt(companyList.get(companyList.size()-1).getFid()));
                            }
					   }
						skipActivityTo(HomePlanActivity.class,bundle);
					} else {
						String title = listContext1.get(position).getTitle();
						String pageUrl = listContext1.get(position).getPageUrl();
						PageJumpUtils.H5jumpAndroid(getContext(), pageUrl, title);
					}
				}
			}
		});
		
		//headbanner2
		gvBannerHead2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (listContext2 != null && listContext2.size() > 0) {
					// Tapping stores the page's update time under "featureRedPoint" plus the grid
					// position, and hides that cell's red-point and new markers at once.
					String title = listContext2.get(position).getTitle();
					String pageUrl = listContext2.get(position).getPageUrl();
					// 根据链接获得更新时间，并存入数据中
					String newTime = MyAppManager.getMyApp().getTimes(pageUrl);
					// The key depends on position, not on the item, so a reordered grid pairs
					// stored times with different items.
					sp.edit().putString("featureRedPoint" + position, newTime).apply();
					itemView.findViewById(R.id.iv_red_point).setVisibility(View.GONE);
					itemView.findViewById(R.id.iv_new).setVisibility(View.GONE);
					PageJumpUtils.H5jumpAndroid(getContext(), pageUrl, title);
				}
			}
		});
		
		//bottom
		gvBannerBottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (listActivity != null && listActivity.size() > 0) {
					String pageUrl = listActivity.get(position).getPageUrl();
					String title = listActivity.get(position).getTitle();
					// 根据链接获得更新时间，并存入数据中
					String newTime = MyAppManager.getMyApp().getTimes(pageUrl);
					// Same bookkeeping as the second grid, under the "activeRedPoint" prefix.
					sp.edit().putString("activeRedPoint" + position, newTime).apply();
					itemView.findViewById(R.id.iv_red_point).setVisibility(View.GONE);
					itemView.findViewById(R.id.iv_new).setVisibility(View.GONE);
					PageJumpUtils.H5jumpAndroid(getContext(),
							listActivity.get(position).getPageUrl(), title);
				}
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// firstVisibleItem of 1 or more means the first header has scrolled off; the
				// pinned rlScroll bar then replaces the top company label, and scrolling back
				// swaps them again.
				if (firstVisibleItem >= 1) {
					rlScroll.setVisibility(View.VISIBLE);
					tvCompanyTop.setVisibility(View.GONE);
				} else {
					rlScroll.setVisibility(View.GONE);
					tvCompanyTop.setVisibility(View.VISIBLE);
				}
			}
		});
	
	}

	/***
	 * 获取当前选中的公司id(主要功能是判断是否进行过公司的重新选择)
	 *
	 * @return 公司id
	 */
    private int getCompanyId(){
        if(sp!=null){
            UserBean user = MyApp.getLoginInfo();
            String key = user != null ? COM_ID + "_" + user.getUserId() : COM_ID;
            if(sp.contains(key)){
                return (int) sp.getLong(key,99);
            }
        }
        return -1;
    }
	
	private void setTagInLocal(List<HomeIconBean3> list,int index){
		if (list.get(index).getPageUrl()
				.contains("headline")) {
			list.get(index).getPageUrl();
			preferences.edit().putString("urlHead","").apply();
		}
	}

	/**
	 * Loads the cached rows for every section, so the screen shows data before the network
	 * answers. Each table is created if missing so that findAll works on the first run.
	 */
	private void initLocalData(){
		try {
			List<HomeIconBean> bannerListHead1;
			// Each table read holds the fragment's lock, the same object that guards the writes in
			// getProductFromHttp's replace branch.
			synchronized (this) {
				db.createTableIfNotExist(HomeIconBean.class);
				bannerListHead1 = db.findAll(HomeIconBean.class);
			}
			List<HomeIconBean1> bannerListHead2;
			synchronized (this) {
				db.createTableIfNotExist(HomeIconBean1.class);
				bannerListHead2 = db.findAll(HomeIconBean1.class);
			}
			List<HomeIconBean2> bannerListCache;
			synchronized (this) {
				db.createTableIfNotExist(HomeIconBean2.class);
				bannerListCache = db.findAll(HomeIconBean2.class);
			}
			List<HomeIconBean3> bannerBottom;
			synchronized (this) {
				db.createTableIfNotExist(HomeIconBean3.class);
				bannerBottom = db.findAll(HomeIconBean3.class);
			}
			List<HomeProductBean> tempProductList;
			synchronized (this) {
				db.createTableIfNotExist(HomeProductBean.class);
				tempProductList = db.findAll(HomeProductBean.class);
			}


			// Only a non-empty cache replaces a list; an empty table leaves the section as it is.
			if(bannerListHead1!=null && bannerListHead1.size()>0){
				listContext1.clear();
				listContext1.addAll(bannerListHead1);
				adapterContext1.notifyDataSetChanged();
			}
			if(bannerListHead2!=null && bannerListHead2.size()>0){
				listContext2.clear();
				listContext2.addAll(bannerListHead2);
				adapterContext2.notifyDataSetChanged();
			}
			if(bannerListCache!=null && bannerListCache.size()>0){
				bannerList.clear();
				bannerList.addAll(bannerListCache);
				mImageAdapter = new BannerImageAdapter(getActivity(), bannerList);
				viewFlow.setAdapter(mImageAdapter);
				// Side buffer equals the banner count; the indicator, 5000 time span, selection
				// 3000 and auto-flow timer are set up only when there are two or more banners.
				viewFlow.setmSideBuffer(bannerList.size());
				if (bannerList.size() > 1) {
					viewFlow.setFlowIndicator(indic);
					viewFlow.setTimeSpan(5000);
					viewFlow.setSelection(3000);
					viewFlow.startAutoFlowTimer();
				}
			}
			if(bannerBottom!=null && bannerBottom.size()>0){
				listActivity.clear();
				listActivity.addAll(bannerBottom);
				adapterActivity.notifyDataSetChanged();
			}
			if(tempProductList!=null && tempProductList.size()>0){
				productList.clear();
				productList.addAll(tempProductList);
				productAdapter.notifyDataSetChanged();
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts three independent requests. On first load companySelectId is usually 0, so this
	 * product request asks for fid "1"; getCompanyFromHttp then issues a second one with the
	 * stored or default company.
	 */
	private void getInternetData(){
		getBannerFromHttp();
		getCompanyFromHttp();
		getProductFromHttp(companySelectId);
	}

	/**
	 * Also called again from getCompanyFromHttp once companySelectName is known; each call builds
	 * a new popup and replaces tvCompany's listener.
	 */
	private void initMore(){
		tvCompany = (TextView) viewHead2.findViewById(R.id.tv_exhibition_product_more);
        // Example: a stored name "X" sets the two scroll labels to "X计划书" and the top label to
        // "X"; a null or empty name leaves all three unchanged.
        if(companySelectName!=null&& !companySelectName.equals("")){
            tvName.setText(companySelectName+"计划书");
            tvCompanyTop.setText(companySelectName);
            tvScrollCompanyName.setText(companySelectName+"计划书");
        }
		
    	//更多点击事件
    	initPopWindow();
		tvCompany.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				// Passes the last company's fid, not companySelectId.
				if(companyList!=null&&companyList.size()>0){
					bundle.putInt("companySelectId",Integer.parseInt(companyList.get(companyList.size()-1).getFid()));
				}
				skipActivityTo(HomePlanActivity.class,bundle);
			}
		});

	}
	
	/**
	 * Creates a new CompanyPopWindow and a new companyAdapter each call; the adapter shares
	 * companyList, so later in-place refills show after notifyDataSetChanged.
	 */
	private void initPopWindow(){
		popupWindow = new CompanyPopWindow(getActivity());
    	GridView popGridView = (GridView) popupWindow.getContentView().findViewById(R.id.gv_pop_company);
    	
    	//增加公司
		popupWindow.setOnAddMoreConfirmListener(new CompanyPopWindow.OnAddMoreConfirmListener() {

			@Override
			public void OnAddMoreConfirm(String company, String phone) {

				// The dialog returned by showDialog is kept in loadingDialog, which the loaders
				// below also show and dismiss.
				loadingDialog = showDialog();

				String url = HttpUrlUtils.getUrl("plan/saveDecision.json");
				RequestParams requestParams = new RequestParams();
				// Posts the phone under "tel" and the entered company text under "yjsj".
				requestParams.addBodyParameter("tel",phone);
				requestParams.addBodyParameter("yjsj",company);

				http.send(HttpRequest.HttpMethod.POST, url,requestParams, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Scrolls to list position 1, the second header.
						listView.setSelection(1);
						listView.setFocusable(true);
						showToast("提交成功");

                        // With a non-empty companyList, the last entry becomes the selection, as
                        // in the default chosen by getCompanyFromHttp.
                        if(companyList != null && companyList.size() > 0){
                        HomeCompanyBean company = companyList.get(companyList.size() - 1);
                        tvName.setText(company.getName()+"计划书");
                        tvCompanyTop.setText(company.getName());
                        tvScrollCompanyName.setText(company.getName()+"计划书");

                        UserBean user = MyApp.getLoginInfo();

                        if(user != null){
                            // Example: user id 12 and fid "7" store "company_id_12" = 7 and
                            // "company_name_12" = the name; with no user, the unsuffixed keys are
                            // used.
                            preferences.edit().putLong(COM_ID + "_" + user.getUserId(), Integer.parseInt(company.getFid())).apply();
                            preferences.edit().putString(COM_NAME + "_" + user.getUserId(), company.getName()).apply();
                        }else{
                            preferences.edit().putLong(COM_ID, Integer.parseInt(company.getFid())).apply();
                            preferences.edit().putString(COM_NAME, company.getName()).apply();
                        }
                        companySelectId= Integer.parseInt(company.getFid());//设置选择的公司id
                        companyAdapter.setSelectId(Integer.parseInt(company.getFid()));
						// Reloads products for that company, with the same state updates as a tap
						// in the popup.
						getProductFromHttp(Integer.parseInt(company.getFid()));
                        }
						
						// The dialog is dismissed on both success and failure.
						loadingDialog.dismiss();
                        if (popupWindow != null && popupWindow.isShowing()) {
                            showMessage();
                            popupWindow.dismiss();
                        }
                    }
                    
                    @Override
                    public void onFailure(HttpException e, String s) {
                    	showToast("网络不给力，请稍后重试");
                    	loadingDialog.dismiss();
                    }
                });
			}
		});
		
		//公司点击事件
		companyAdapter = new HomeCompanyAdapter(getContext(), companyList,companySelectId);
		popGridView.setAdapter(companyAdapter);
		popGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {

                HomeCompanyBean bean=companyList.get(position);
				// fid arrives as a string and is parsed to the int used for prefs, adapter and
				// request.
				int mid = Integer.parseInt(bean.getFid());

                tvName.setText(bean.getName()+"计划书");
                tvCompanyTop.setText(bean.getName());
				// The top label is hidden at once, as the scroll listener would do when the list
				// is at position 1 or more.
				tvCompanyTop.setVisibility(View.GONE);
                tvScrollCompanyName.setText(bean.getName()+"计划书");
				
				UserBean user = MyApp.getLoginInfo();
				if(user != null){
					preferences.edit().putLong(COM_ID + "_" + user.getUserId(), mid).apply();
					preferences.edit().putString(COM_NAME + "_" + user.getUserId(), bean.getName()).apply();
				}else{
					preferences.edit().putLong(COM_ID, mid).apply();
					preferences.edit().putString(COM_NAME, bean.getName()).apply();
				}
                companySelectId=mid;//设置选择的公司id
                companyAdapter.setSelectId(mid);
				// Requests products with whatever currentStatus holds at that moment.
				getProductFromHttp(mid);
				tvComplete.setVisibility(View.GONE);
				if (popupWindow != null && popupWindow.isShowing()) {

                    // Restores the down arrow and message icon to match the closed popup.
                    setDrawableDown();

					popupWindow.dismiss();
                    showMessage();

					int childHeights=0;
					for (int i = 0; i < listView.getHeaderViewsCount() - 1; i++) {
						childHeights=childHeights+listView.getChildAt(i).getHeight();
					}
					// Jumps to position 1 so the product area starts near the top.
					listView.setSelection(1);
				}

                //每次点击公司后立即跳转到公司计划书界面
                Bundle bundle=new Bundle();
                bundle.putInt("companySelectId",companySelectId);
                skipActivityTo(HomePlanActivity.class,bundle);
			}
		});
	}

	/**
	 * Wires pull-to-refresh, load-more and product item taps.
	 */
	public void initView(){

		//下拉刷新与上拉加载
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// The status is set before the requests so that the product callback replaces the
				// list and LoadAllDataFinish ends the refresh animation.
				currentStatus = STATUS_REFRESH;
				try {
					getInternetData();
				} catch (Exception e) {
					showToast("请检查网络设置...");
				}
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				currentStatus = STATUS_LOADMORE;
				// Loads more only while the server total exceeds what is loaded. Example: total 45
				// with 40 loaded requests the next page; otherwise load-more ends at once with
				// FAIL and the "complete" text shows.
				if(productCount>productList.size()){
					getProductFromHttp(companySelectId);
                    tvComplete.setVisibility(View.GONE);
				}else{
					refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					// Reset here because no request will run to reset it.
					currentStatus = STATUS_NORMAL;
                    tvComplete.setVisibility(View.VISIBLE);
				}
			}
		});

		
		//点击计划书item；item传递此计划书的fid
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Bundle bundle = new Bundle();
				if(productList!=null && productList.size()>0){
					// Removes the two-header offset: position 2 maps to product index 0. Footer
					// positions give an index of size or more and are ignored.
					int index = position - listView.getHeaderViewsCount();
					if(index < productList.size()){
						bundle.putString("title", productList.get(index).getName());
						bundle.putInt("id", productList.get(index).getFid());
						skipActivityTo(HomePlanDetailActivity.class, bundle);
					}
				}
			}
		});
	}
	
	/**
	 * Fetches all icon and banner sections in one request; a section is replaced only when its key
	 * has a value.
	 */
	public void getBannerFromHttp(){
		
		// The dialog is shown only if one exists and is hidden.
		if(loadingDialog!=null && !loadingDialog.isShowing()){
			loadingDialog.show();
		}
        int height = getResources().getDisplayMetrics().heightPixels;
        int width = getResources().getDisplayMetrics().widthPixels;

		Log.e("tag", HttpUrlUtils.HomeUrl.HOME_ICON + "&h="+height+"&w="+width);
		// Screen height and width in pixels are appended with "&", so the HOME_ICON URL already
		// carries a query string.
		http.send(HttpRequest.HttpMethod.GET, HttpUrlUtils.HomeUrl.HOME_ICON + "&h="+height+"&w="+width, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if(result != null){
					try {
						JSONObject json = new JSONObject(result);
						// "result" holds a JSON string that is parsed a second time to reach the
						// section keys.
						String res = json.getString("result");
						JSONObject jsonData = new JSONObject(res);
						
						String data1 = null,data2=null,data3=null,data4=null,data5=null,data9=null;
						// A key that is missing or null leaves its data string null, and that
						// section keeps its current content.
						if(!jsonData.isNull("k_1")){data1 = jsonData.getString("k_1");}
						if(!jsonData.isNull("k_2")){data2 = jsonData.getString("k_2");}
						if(!jsonData.isNull("k_3")){data3 = jsonData.getString("k_3");}
						if(!jsonData.isNull("k_4")){data4 = jsonData.getString("k_4");}
						if(!jsonData.isNull("k_5")){data5 = jsonData.getString("k_5");}
						if(!jsonData.isNull("k_9")){data9 = jsonData.getString("k_9");}

						Gson gson = new Gson();
						//list1更新
						if(data1 !=null){
							// Each section follows the same pattern: parse with Gson, refill the
							// shared list in place, replace its DB table, then notify the adapter.
							List<HomeIconBean> listBannerHead1 = gson.fromJson(data1, new TypeToken<List<HomeIconBean>>() {}.getType());
							if(listContext1!=null){
								listContext1.clear();
								listContext1.addAll(listBannerHead1);
							}
							synchronized (this) {
								db.deleteAll(HomeIconBean.class);
								db.saveAll(listBannerHead1);
							}
							adapterContext1.notifyDataSetChanged();
						}
						//list2更新
						if(data2 !=null){
							List<HomeIconBean1> listBannerHead2 = gson.fromJson(data2, new TypeToken<List<HomeIconBean1>>() {}.getType());
							if(listContext2!=null){
								listContext2.clear();
								listContext2.addAll(listBannerHead2);
							}
							synchronized (this) {
								db.deleteAll(HomeIconBean1.class);
								db.saveAll(listBannerHead2);
							}
							adapterContext2.notifyDataSetChanged();
						}
						//scroll更新
						if(data3 !=null){
							List<HomeIconBean2> listBannerHead3 = gson.fromJson(data3, new TypeToken<List<HomeIconBean2>>() {}.getType());
							bannerList.clear();
							bannerList.addAll(listBannerHead3);
							synchronized (this) {
								db.deleteAll(HomeIconBean2.class);
								db.saveAll(listBannerHead3);
							}

							// A new adapter is built over the parsed list rather than bannerList;
							// both hold the same items here.
							mImageAdapter = new BannerImageAdapter(getActivity(), listBannerHead3);
							viewFlow.setAdapter(mImageAdapter);
							viewFlow.setmSideBuffer(listBannerHead3.size());
							if (listBannerHead3.size() > 1) {
								viewFlow.setFlowIndicator(indic);
								viewFlow.setSelection(3000);
								viewFlow.setTimeSpan(5000);
								viewFlow.startAutoFlowTimer();
							}
						}
						//bottom更新
						if(data4 !=null){
							List<HomeIconBean3> listBannerBottom = gson.fromJson(data4,new TypeToken<List<HomeIconBean3>>() {}.getType());
							if(listActivity!=null){
								listActivity.clear();
								listActivity.addAll(listBannerBottom);
							}
							synchronized (this) {
								db.deleteAll(HomeIconBean3.class);
								db.saveAll(listBannerBottom);
							}
							adapterActivity.notifyDataSetChanged();
						}

						//新闻动态和名人专访
						if(data5 !=null){
							listNewsPerson= gson.fromJson(data5, new TypeToken<List<StudyNewsPersonBean>>() {}.getType());

							if(listNewsPerson!=null&&listNewsPerson.size()>0){
								// Only a non-empty news list is handed to the app object.
								MyAppManager.getMyApp().setList(listNewsPerson);
							}

						}
						//study小红点提示
						if(data9!=null){

							studyHintData = gson.fromJson(data9, new TypeToken<List<HomeIconBean9>>() {}.getType());
							if(studyHintData!=null&&studyHintData.size()>0){
								//发现小红点显示判断

									String  oldT=sp.getString("studyRedPoint","");
									String newT=studyHintData.get(0).getPublistTime();

									if(!oldT.equals(newT)){
										sp.edit().putString("studyRedPoint",studyHintData.get(0).getPublistTime()).apply();
                                        ( (HomeActivity)getActivity()).changeRedPoint(3,true);
                                    }

							}
						}
					
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}
	
	
	/**
	 * Loads the company list for the popup, picks the stored or default selection, and loads
	 * products for it.
	 */
	public void getCompanyFromHttp(){
		if(loadingDialog!=null && !loadingDialog.isShowing()){
			loadingDialog.show();
		}
		http.send(HttpRequest.HttpMethod.GET, HttpUrlUtils.HomeUrl.HOEM_COMPANY, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if(result != null){
					try {
						String data = new JSONObject(result).getString("result");
						Gson gson = new Gson();
						List<HomeCompanyBean> bean = gson.fromJson(data,new TypeToken<List<HomeCompanyBean>>() {}.getType());
						companyList.clear();
						// Refilled in place so that companyAdapter, which holds this list, sees
						// the change.
						companyList.addAll(bean);
                        //首次获取公司信息
                        if(bean.size()>0){
                            HomeCompanyBean company = companyList.get(companyList.size() - 1);
                            UserBean user=MyApp.getLoginInfo();
                            if(user!=null){
                                // A stored selection wins; otherwise the last company is used.
                                // Example: nothing stored and last fid "5" gives companySelectId 5
                                // and that company's name.
                                companySelectId=(int)preferences.getLong(COM_ID+"_"+user.getUserId(),Integer.parseInt(company.getFid()));
                                companySelectName=preferences.getString(COM_NAME+"_"+user.getUserId(),company.getName());
                            }else{
                                companySelectId=(int)preferences.getLong(COM_ID,Integer.parseInt(company.getFid()));
                                companySelectName=preferences.getString(COM_NAME,company.getName());
                            }
                            // These labels show the last company; initMore then overwrites them
                            // with companySelectName when it is non-empty.
                            tvName.setText(company.getName()+"计划书");
                            tvCompanyTop.setText(company.getName());
							initMore();
                            companyAdapter.setSelectId(companySelectId);
                            // Second product request of the load, now with the real selection.
                            getProductFromHttp(companySelectId);
                        }

						companyAdapter.notifyDataSetChanged();
						
						synchronized (this) {
							db.deleteAll(HomeCompanyBean.class);
							db.saveAll(bean);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Reports SUCCEED even when parsing failed inside the try, because it runs after
				// the catch.
				LoadAllDataFinish(PullToRefreshLayout.SUCCEED);
			}

			@Override
			public void onFailure(HttpException e, String s) {
                LoadAllDataFinish(PullToRefreshLayout.FAIL);
			}
		});
	}

	/***
	 * base:计划书根据fid获取
	 *
	 * @param fid 公司id
	 */
	public void getProductFromHttp(int fid) {
		// Cleared first so that a company or banner callback arriving meanwhile cannot end the
		// refresh early.
		isProductFinish = false;
		
		if(loadingDialog!=null && !loadingDialog.isShowing()){
			loadingDialog.show();
		}

		RequestParams params = new RequestParams();
		// A fid of 0 or less falls back to "1".
		if(fid>0){
			params.addQueryStringParameter("fid", ""+fid);
		}else {
			params.addQueryStringParameter("fid", "1");
		}

		if(currentStatus == STATUS_LOADMORE){
			// "page" is sent only on load-more and is one past the last loaded page, e.g.
			// productPage 2 requests page 3; otherwise the server default applies. Every request
			// asks for 20 rows.
			params.addQueryStringParameter("page", "" + (productPage + 1));
		}
		params.addQueryStringParameter("pageSize","20");

		http.send(HttpRequest.HttpMethod.GET, HttpUrlUtils.HomeUrl.HOEM_PRODUCT, params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					if(result != null){
						String res = new JSONObject(result).getString("result");
						JSONObject jsonData = new JSONObject(res);

						String data =jsonData.getString("rows");
						// The server total, which onLoadMore checks before asking for more.
						productCount =jsonData.getInt("total");

						Gson gson = new Gson();
						List<HomeProductBean> bean = gson.fromJson(data,new TypeToken<List<HomeProductBean>>() {}.getType());

						// Load-more appends and advances productPage; any other status resets to
						// page 1, replaces the list and rewrites the DB cache, so only the first
						// page is cached.
						if (currentStatus == STATUS_LOADMORE) {
							productPage ++;
							if (productPage > 1) {
								productList.addAll(bean);
							}
						} else {
							productPage = 1;
							productList.clear();
							productList.addAll(bean);

							synchronized (this) {
								db.deleteAll(HomeProductBean.class);
								db.saveAll(bean);
							}
						}
						productAdapter.notifyDataSetChanged();
						
						// Spacer height = list height minus product rows minus title bar. Example:
						// 1200 − 5×142 − 100 = 390 px. With many rows the result is negative.
						int ListItemHeight = productList.size() * itemHeight;
						int top = listView.getHeight() - ListItemHeight
								- titleHeight;
						if (itemHeight < listView.getHeight()
								&& itemHeight != 0) {
							// The old spacer is removed before a new View is added, so at most one
							// spacer is attached.
							listView.removeFooterView(footView);
							// 此处一定需要重新生成view对象
							footView = new View(getContext());
							AbsListView.LayoutParams params = new AbsListView.LayoutParams(
									AbsListView.LayoutParams.MATCH_PARENT, top);
							footView.setLayoutParams(params);
							footView.setClickable(false);
							footView.setBackgroundResource(R.color.white);
							listView.addFooterView(footView);
						} else {
							listView.removeFooterView(footView);
						}
						productAdapter.notifyDataSetChanged();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Set after the try, so an exception during parsing still lets LoadAllDataFinish
				// run.
				isProductFinish = true;
				LoadAllDataFinish(PullToRefreshLayout.SUCCEED);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				isProductFinish = true;
				LoadAllDataFinish(PullToRefreshLayout.FAIL);
				// The failure toast reads its text from resources.
				showToast(getResources().getString(R.string.network_error));
			}
		});
	}
	
	/**
	 * Ends pull-to-refresh or load-more and closes the loading dialog, but only once no product
	 * request is pending. result_status SUCCEED reports success and FAIL failure. The status
	 * resets to STATUS_NORMAL only when refreshLayout exists.
	 */
	private void LoadAllDataFinish(int result_status){
		if(isProductFinish){
			if (refreshLayout != null){
                if(result_status==PullToRefreshLayout.SUCCEED){
                    if (currentStatus == STATUS_REFRESH) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else if (currentStatus == STATUS_LOADMORE) {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }

                }else{
                    if (currentStatus == STATUS_REFRESH) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    } else if (currentStatus == STATUS_LOADMORE) {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
				currentStatus = STATUS_NORMAL;
			}
			if(loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
	}
	
	/**
	 * Handles the title-bar clicks: company popup toggle, messages, popup dismissal from the back
	 * image, and the pinned scroll bar.
	 */
	@OnClick({R.id.iv_exhibition_back,R.id.rl_exhibition_sign,R.id.iv_exhibition_message,R.id.rl_exhibition_scroll})
	public void click(View view){
		switch (view.getId()) {
		case R.id.rl_exhibition_sign://公司选择弹框
			// The first tap builds and opens the popup; later taps toggle it. Open means up arrow
			// and message icon hidden, closed means down arrow and icon shown.
			if(popupWindow==null){
				initPopWindow();
				popupWindow.showAsDropDown(ll);
                closeMessage();

				setDrawableUp();

			}else{
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();

                       setDrawableDown();
                    showMessage();

				} else {
					popupWindow.showAsDropDown(ll);
                    closeMessage();

					setDrawableUp();
				}
			}
			break;
		case R.id.iv_exhibition_message://消息
			// When logged in, opens messages and hides the unread marker; otherwise opens login.
			if(MyApp.isLogin){
				skipActivityTo(MyMessageActivity.class, null);
				ivMessageRemind.setVisibility(View.GONE);//有新消息提醒隐藏
			}else{
				skipActivityTo(LoginActivity.class, null);
			}
			break;
		case R.id.iv_exhibition_back:// popo弹框消失
			// The back image is visible only while the popup is open (see closeMessage), so this
			// tap closes it.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
                showMessage();

			}
			break;
		case R.id.rl_exhibition_scroll:// 点击公司事件
            Bundle bundle=new Bundle();
            if(companyList!=null&&companyList.size()>0){
                // Opens the plan screen with the last company's fid, as the "more" link does.
                bundle.putInt("companySelectId",Integer.parseInt(companyList.get(companyList.size()-1).getFid()));
            }
            skipActivityTo(HomePlanActivity.class,bundle);
			break;
		default:
			break;
		}
	}

	/***
	 * 查询我的名片
	 *
	 */
	public void getMyCardInfo() {

        if (progressDialog==null){
            progressDialog = ProgressDialog.show(getActivity(),"加载中",true,true,null);
        }else {
            progressDialog.show();
        }

		PageJumpUtils.loadCard(getActivity(), progressDialog);
	}



	@Override
	public void onResume() {
		
		//邀请函回到此界面自动跳回
		if(invitationTag==1&&MyApp.isLogin){
			skipActivityTo(InvitationActivity.class,null);
			// The tags are cleared after use so that the jump happens only once per login.
			invitationTag=0;
		}
		//我的名片回到此界面自动跳回
		if(meCardTag==1&&MyApp.isLogin){
			http = MyAppManager.getMyApp().getHttpUtils();
			getMyCardInfo();
			meCardTag=0;
		}
		if (MyApp.isLogin){ //已经登录
			getMessageFromHttp();
		}else{
			http = MyAppManager.getMyApp().getHttpUtils();
			initLogin();
		}

		
		//设置界面弹起不遮盖输入框
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		super.onResume();
	}

	/**
	 * Copies login state into MyApp; when logged out, the bean's login URL is stored as well.
	 */
	private void changeLayout(UserBean bean){
		if(bean.isLogin()){
			MyApp.isLogin = true;
		}else{
			MyApp.loginUrl = bean.getLoginUrl();
			MyApp.isLogin = false;
		}
	}
	
	/***
	 * 改变头部图标
	 */
	private void setDrawableDown(){
		Drawable drawable = getResources().getDrawable(R.drawable.white_arrow_down);
		if (drawable != null) {
			// Bounds must be set for setCompoundDrawables to draw the arrow.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		}
		if(tvCompanyTop != null){
			tvCompanyTop.setCompoundDrawables(null, null, drawable, null);
		}
	}
	private void setDrawableUp(){
		Drawable drawable = getResources().getDrawable(R.drawable.white_arrow_up);
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		}
		if(tvCompanyTop != null){
			tvCompanyTop.setCompoundDrawables(null, null, drawable, null);
		}
	}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            if(MyApp.isLogin){
                getMessageFromHttp();
            }
        }
    }

	/**
	 * Asks the server whether the session is logged in; updates MyApp on status "0", shows a toast
	 * for any other status, and treats a body without "isLogin" as logged out.
	 */
	private void initLogin(){
		http.send(HttpRequest.HttpMethod.GET, HttpUrlUtils.MyUrl.MY_IS_LOGIN, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if(result != null){
					try {
						if(result.contains("isLogin")){
							JSONObject json = new JSONObject(result);
							String status = json.getString("status");
							if(status != null && status.equals("0")){
								String data = json.getString("result");
								Gson gson = new Gson();
								// The parsed user is stored globally and kept in the user field.
								user = gson.fromJson(data,new TypeToken<UserBean>() {}.getType());
								MyApp.setLoginInfo(user);
								changeLayout(user);
							}else{
								showToast("服务器错误");
							}
						}else{
							// An empty UserBean is passed to changeLayout, which then takes the
							// logged-out branch.
							changeLayout(new UserBean());
						}
							
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}

    /**
     * Fetches the latest message per type through the base class's http helper, which is separate
     * from this class's http field; userId is -1 when no user is stored.
     */
    private void getMessageFromHttp() {
        UserBean user = MyApp.getLoginInfo();
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("userId", user != null ? user.getUserId() : -1);
		super.http.post(HttpUrlUtils.MyUrl.MY_MESSAGE,
                paramsMap,
                new ParseCallBack<List<MyMessageBean>>(new TypeToken<List<MyMessageBean>>() {
                }.getType()) {
                    @Override
                    public void onParseSuccess(final List<MyMessageBean> listMessage) {
                        if (listMessage != null && listMessage.size() > 0) {
							MyAppManager.getMyApp().setMyMessageBeans(listMessage);

							// For each message type, compares the stored last-read id with the new
							// fid. Example: stored "40", new "42" shows the marker. The first
							// newer or never-read type shows the marker and stops the loop.
							for(int i=0;i<listMessage.size();i++) {
								String oldId = sp.getString(listMessage.get(i).getMsgTypeValue(), "");
								String newId = listMessage.get(i).getFid();
								// 未保存过已读id时视为有新消息
								if(oldId.isEmpty() || Integer.parseInt(newId)>Integer.parseInt(oldId)){
									// The marker is only ever shown here, never hidden.
									ivMessageRemind.setVisibility(View.VISIBLE);
									return;
								}

							}
						}
                    }

					@Override
					public void onFailure(HttpException e, String s) {
					}

					@Override
                    public void onResultError(String error) {
                        Log.e("tag", "MainExhibitionFragment-getMessageFromHttp = " + error);
                    }

                });
	}

    /**
     * showMessage and closeMessage swap the message icon with the back image; closeMessage is used
     * while the popup is open.
     */
    public void showMessage(){
        ivHaveMessage.setVisibility(View.VISIBLE);
        ivBg.setVisibility(View.GONE);
    }
    public void closeMessage(){
        ivHaveMessage.setVisibility(View.GONE);
        ivBg.setVisibility(View.VISIBLE);
    }

}
