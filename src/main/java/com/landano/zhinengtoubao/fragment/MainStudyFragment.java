/*
 * Builds the study tab: a list of study entries paged from the server, under a header that holds a
 * banner carousel, a rotating news headline, a featured news-and-author row and a link to the
 * category screen. onCreateView wires the views, then sends the banner, news and first list-page
 * requests and starts the headline timer. The HTTP callbacks fill the shared lists bannerList,
 * newsList and listStudy, which the click listeners later read by index or by title. Pull-down and
 * pull-up gestures are tracked through currentStatus and pageIndex: a gesture sets the status, and
 * the list request ends it through LoadAllDataFinish, which returns it to STATUS_NORMAL. The
 * headline Handler reschedules itself until onDestroyView clears its queue.
 */
package com.landano.zhinengtoubao.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.study.StudyClassifyActivity;
import com.landano.zhinengtoubao.activity.study.StudyWebActivity;
import com.landano.zhinengtoubao.adapter.study.StudyBannerAdapter;
import com.landano.zhinengtoubao.adapter.study.StudyListTypeAdapter;
import com.landano.zhinengtoubao.bean.study.StudyBanner;
import com.landano.zhinengtoubao.bean.study.StudyListTypeBean;
import com.landano.zhinengtoubao.bean.study.StudyNewsBean;
import com.landano.zhinengtoubao.bean.study.StudyNewsPersonBean;
import com.landano.zhinengtoubao.customeview.AutoTextView;
import com.landano.zhinengtoubao.customeview.CircleFlowIndicator;
import com.landano.zhinengtoubao.customeview.PullToRefreshLayout;
import com.landano.zhinengtoubao.customeview.PullableListView;
import com.landano.zhinengtoubao.customeview.ViewFlow;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.http.callback.ParseCallBack;
import com.landano.zhinengtoubao.http.callback.RequestCallBack;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.PageJumpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the click listener for three header views; onClick branches on the clicked view's id.
 */
public class MainStudyFragment extends BaseFragment implements View.OnClickListener {

    private PullToRefreshLayout refreshView;//刷新
    private View view;
    private AutoTextView autoStartNews;//新闻框
    private List<StudyNewsBean> newsList;
    private List<StudyListTypeBean> listStudy;//学习列表页实体
    private List<StudyBanner> bannerList;//banner实体类
    private List<StudyNewsPersonBean> list;//底部新闻及作者
    /**
     * Records which gesture the running list request belongs to. The first load runs with
     * STATUS_NORMAL, so finishing it calls neither refreshFinish nor loadmoreFinish.
     */
    private int currentStatus = STATUS_NORMAL;//当前的状态值
    public static final int STATUS_NORMAL = 0;//默认值
    public static final int STATUS_REFRESH = 1;//刷新
    public static final int STATUS_LOADMORE = 2;//加载更多
    private SimpleDraweeView newsPersonHead;
    private TextView tvNewsTitle;
    private RelativeLayout rlNews;
    private RelativeLayout rlType;
    private TextView tvLoadMoreFinish;
    private PullableListView listview;
    /**
     * The page number sent as "page". onLoadMore raises it, a failed load-more lowers it again,
     * and a refresh resets it to 1.
     */
    private int pageIndex = 1;//默认从第一页开始
    private StudyListTypeAdapter adapter;
    /**
     * Starts false and is set from each list response; onLoadMore reads it to decide whether to
     * ask for another page.
     */
    private boolean hasNext;//是否还有下一页
    private LoadingDialog dialog;

    private ViewFlow viewFlow;
    private CircleFlowIndicator indic;
    private StudyBannerAdapter mImageAdapter;//广告图片的轮播
    private FrameLayout frameLayout;//viewflow容器

    private Handler handler;
    /**
     * Index of the headline now shown in autoStartNews; the ticker moves it forward, wrapping at
     * the end of newsList.
     */
    private int position = 0;//newslist的index
    private int IS_NEED_ICON = 0;//0不用显示 默认为0; 1 显示
    private String newsTitle = null;//新闻点进去的收集
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_main_study, null);
        // init must run before the requests below, because their callbacks write into the lists,
        // adapter and views it creates.
        init();
        initView();
        getBannderData();
        getNewsFormHttp();
        getStudyListFromHttp(pageIndex);
        // Starts the headline ticker. The first switch comes 4000 ms later, by which time
        // getNewsFormHttp may already have shown item 0.
        startNews();
        setOnItemClick();
        return view;
    }

    private void init() {
        // The featured news-and-author list comes from the application object, not from a request.
        // Only its first element is shown and clicked.
        list = MyAppManager.getMyApp().getList();
        listStudy = new ArrayList<>();
        listview = (PullableListView) view.findViewById(R.id.lv_study);
        listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refreshView = (PullToRefreshLayout) view.findViewById(R.id.refresh_study);
        adapter = new StudyListTypeAdapter(getActivity(),listStudy,IS_NEED_ICON);
        bannerList = new ArrayList<>();
        //设置头部
        View viewHead = LayoutInflater.from(getActivity()).inflate(R.layout.head_study,null);
        autoStartNews = (AutoTextView) viewHead.findViewById(R.id.auto_study_news);
        rlNews = (RelativeLayout) viewHead.findViewById(R.id.rl_news_person_study);
        tvNewsTitle = (TextView) viewHead.findViewById(R.id.tv_news_person_study);
        rlType = (RelativeLayout) viewHead.findViewById(R.id.rl_types_study);
        frameLayout = (FrameLayout) viewHead.findViewById(R.id.framelayout);
        viewFlow = (ViewFlow) viewHead.findViewById(R.id.study_viewflow);
        indic = (CircleFlowIndicator) viewHead.findViewById(R.id.study_viewflowindic);
        newsPersonHead = (SimpleDraweeView) viewHead.findViewById(R.id.iv_news_person_study);
         //设置底部
        View viewBottom = LayoutInflater.from(getActivity()).inflate(R.layout.list_load_more_finish,null);
        tvLoadMoreFinish = (TextView) viewBottom.findViewById(R.id.tv_home_complete);

        // Headers and footers are added before setAdapter, as ListView requires on older platform
        // versions. The header takes list position 0, which the item click listener skips.
        listview.addFooterView(viewBottom);
        listview.addHeaderView(viewHead);
        listview.setAdapter(adapter);
        //viewflow的滑动监听 主要是为了不让其在上下滑动的时候跟着上下动
        viewFlow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        refreshView.setCanPullDown(true);
                        break;
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:// 屏蔽上下滑动
                        refreshView.setCanPullDown(false);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        autoStartNews.setOnClickListener(this);
        rlNews.setOnClickListener(this);
        rlType.setOnClickListener(this);
        setNewsPersonData(list);
    }
    //底部新闻及作者
    private void setNewsPersonData(List<StudyNewsPersonBean> list) {
        // A null or empty list leaves the row's title and image as the layout defines them.
        if(null != list && list.size() > 0){
            tvNewsTitle.setText(list.get(0).getTitle());
            newsPersonHead.setImageURI(Uri.parse(list.get(0).getImageUrl()));
        }
    }

    //新闻开始
    private void startNews() {
        // The Handler is created on the thread running onCreateView, so handleMessage runs there
        // and may update views.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(null != newsList && newsList.size() > 0){
                    // With three headlines, position goes 0→1→2→0. It starts at 0 because
                    // getNewsFormHttp already shows item 0, so the first tick moves on to item 1.
                    position = (position+1)%newsList.size();
                    if(null != autoStartNews){
                        // A 20-character title becomes its first 15 characters plus "...", 18
                        // characters in all. Titles of 15 characters or fewer are shown whole.
                        if(newsList.get(position).getTitle().length() > 15){
                            String st = newsList.get(position).getTitle().substring(0, 15);
                            String suffix = "...";
                            autoStartNews.setText(st+suffix);
                        }else {
                            autoStartNews.setText(newsList.get(position).getTitle());
                        }
                        // Keeps the full, untruncated title of the item now showing. onClick finds
                        // the item again by comparing this title.
                        newsTitle = newsList.get(position).getTitle();
                    }
                }
                // The message is rescheduled even when newsList is null or empty, so the ticker
                // keeps running through a refresh and resumes once news arrives.
                Message message = handler.obtainMessage(0);
                sendMessageDelayed(message,4000);
            }
        };
        Message message = handler.obtainMessage(0);
        handler.sendMessageDelayed(message,4000);
    }
    //获取banner数据
    private void getBannderData() {
        // Posts with no parameters and parses the body as a list of StudyBanner.
        http.post(HttpUrlUtils.StudyUrl.STUDY_BANNER, null, new ParseCallBack<List<StudyBanner>>(new TypeToken<List<StudyBanner>>(){}.getType()) {
            @Override
            public void onParseSuccess(List<StudyBanner> parseData) {
                if(null != parseData && parseData.size() > 0){
                    if(null != bannerList && bannerList.size() > 0){
                        bannerList.clear();
                    }
                    // bannerList is refilled in place, so the banner click listener, which reads
                    // this field, sees the new entries. A fresh adapter is built on each response.
                    bannerList.addAll(parseData);
                    mImageAdapter = new StudyBannerAdapter(getActivity(),bannerList);
                    viewFlow.setAdapter(mImageAdapter);
                    viewFlow.setmSideBuffer(bannerList.size());
                    // The indicator and automatic paging every 5000 ms are set up only when there
                    // are at least two banners.
                    if (parseData.size() > 1) {
                        // 流式布局配置
                        viewFlow.setFlowIndicator(indic);
                        viewFlow.setTimeSpan(5000);
                        viewFlow.setSelection(3000); // 设置初始位置
                        viewFlow.startAutoFlowTimer(); // 启动自动播放
                    }
                }
                // Runs on every parsed response. An empty result hides the banner area but leaves
                // the previous bannerList unchanged.
                isHaveBanner(parseData);
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onResultError(String errormessage) {
                Log.e("tag", "MainStudyFragment-getBannderData = " + errormessage);
            }
        });
    }
    //有banner时显示容器，否则隐藏
    private void isHaveBanner(List<StudyBanner> list) {
        if(null != list && list.size() > 0){
            frameLayout.setVisibility(View.VISIBLE);
        }else {
            frameLayout.setVisibility(View.GONE);
        }
    }

    private void getNewsFormHttp() {
        http.post(HttpUrlUtils.StudyUrl.STUDY_NEWS, null,new ParseCallBack<List<StudyNewsBean>>(new TypeToken<List<StudyNewsBean>>(){}.getType()) {
            @Override
            public void onParseSuccess(List<StudyNewsBean> parseData) {
                // The parsed list replaces newsList outright. Item 0 is shown at once, and
                // newsTitle follows it, so a click works before the first tick.
                newsList = parseData;
                if(null != newsList && newsList.size() > 0){
                    if(newsList.get(0).getTitle().length() > 15){
                        String st = newsList.get(0).getTitle().substring(0, 15);
                        String suffix = "...";
                        autoStartNews.setText(st+suffix);
                    }else {
                        autoStartNews.setText(newsList.get(0).getTitle());
                    }
                    newsTitle = newsList.get(0).getTitle();
                    Log.e("tag",newsList.toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onResultError(String errormessage) {
                Log.e("tag", "MainStudyFragment-getNewsFormHttp = " + errormessage);
            }
        });
    }


    private void getStudyListFromHttp(int pageIndex) {
        // The dialog reference is replaced on each call; closeDialog dismisses only the one stored
        // last.
        dialog = showDialog();
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("page",pageIndex);
        paramsMap.put("pageSize","10");
        http.post(HttpUrlUtils.StudyUrl.STUDY_CONTENT, paramsMap, new RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The "list" value is read back as JSON text and handed to Gson. A missing
                    // "list" or "hasNext" key throws JSONException and lands in the catch block.
                    String listData = jsonObject.getString("list");
                    hasNext = jsonObject.getBoolean("hasNext");
                    //解析集合
                    Gson gson = new Gson();
                    List<StudyListTypeBean> list = gson.fromJson(listData,new TypeToken<List<StudyListTypeBean>>(){}.getType());
                    // Rows are appended, not replaced; a refresh clears listStudy before it calls
                    // this method.
                    listStudy.addAll(list);
                    adapter.notifyDataSetChanged();
                    // LoadAllDataFinish resets currentStatus to STATUS_NORMAL, so the call in
                    // finally does nothing after this one. When parsing throws, the catch block
                    // ends the pull as a failure.
                    LoadAllDataFinish(PullToRefreshLayout.SUCCEED);
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadAllDataFinish(PullToRefreshLayout.FAIL);
                }finally {
                    // Runs after both success and a parse error, so the dialog closes in either
                    // case.
                    closeDialog();
                    LoadAllDataFinish(PullToRefreshLayout.SUCCEED);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeDialog();
                showToast("网络不给力，请稍后再试");
                if (currentStatus == STATUS_LOADMORE) {
                    // The parameter shadows the field, so the outer instance is named to step the
                    // field back. For example, a failed request for page 3 leaves pageIndex at 2,
                    // and the next pull-up asks for page 3 again.
                    MainStudyFragment.this.pageIndex--;
                }
                // FAIL makes the pull layout show a failed refresh or load-more. The other
                // paths pass SUCCEED.
                LoadAllDataFinish(PullToRefreshLayout.FAIL);
            }

            @Override
            public void onResultError(String errormessage) {
                Log.e("tag", "MainStudyFragment-getStudyListFromHttp = " + errormessage);
                closeDialog();
                // The same page rollback as on a network failure, so a retried load-more asks for
                // the same page.
                if (currentStatus == STATUS_LOADMORE) {
                    MainStudyFragment.this.pageIndex--;
                }
                // A server-side error still ends the pull with SUCCEED.
                LoadAllDataFinish(PullToRefreshLayout.SUCCEED);
            }
        });
    }

    //刷新监听
    private void initView() {
        // Without the refresh layout no gesture listener is set, and the list only ever shows the
        // first page.
        if(null == refreshView)
            return;

        refreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                currentStatus = STATUS_REFRESH;
                // Hides the all-loaded footer, since a refresh starts again from page 1.
                loadMoreFinish(true);
                getBannderData();//刷新banner图片
                //刷新类表
                if(null != listStudy && listStudy.size() > 0){
                    listStudy.clear();
                    adapter.notifyDataSetChanged();
                    pageIndex = 1;
                    getStudyListFromHttp(pageIndex);
                }else {
                    pageIndex = 1;
                    getStudyListFromHttp(pageIndex);
                }
                //刷新新闻
                if(null != newsList && newsList.size() > 0){
                    // While newsList is empty, the ticker leaves the headline text as it is until
                    // the new response replaces the list.
                    newsList.clear();
                    getNewsFormHttp();
                }else {
                    getNewsFormHttp();
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                currentStatus = STATUS_LOADMORE;
                // hasNext comes from the last list response, so before any response arrives a
                // pull-up takes the no-more-pages branch.
                if(hasNext){
                    // The page number goes up before the request is sent and goes back down on
                    // a network failure.
                    pageIndex++;
                    getStudyListFromHttp(pageIndex);
                }else {
                    // When there are no more pages, load-more is ended directly as FAIL and
                    // the "all loaded" footer is shown. No request is made.
                    refreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
                    loadMoreFinish(hasNext);
                    // Setting the status by hand does the job of LoadAllDataFinish, which is not
                    // called on this path.
                    currentStatus = STATUS_NORMAL;
                }
            }
        });
    }
    //恢复原始 status: 0 成功, 其他 失败
    private void LoadAllDataFinish(int status) {
        if (null != refreshView) {
            if (status == PullToRefreshLayout.SUCCEED) {
                if (currentStatus == STATUS_REFRESH)
                {
                    refreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
                else if (currentStatus == STATUS_LOADMORE)
                {
                    refreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }else {
                if (currentStatus == STATUS_REFRESH)
                {
                    refreshView.refreshFinish(PullToRefreshLayout.FAIL);
                }
                else if (currentStatus == STATUS_LOADMORE)
                {
                    refreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            }
            currentStatus = STATUS_NORMAL;
        }
    }
    //是否加载完毕
    private void loadMoreFinish(boolean hasNext){
        if(hasNext){
            if(null != tvLoadMoreFinish)
                tvLoadMoreFinish.setVisibility(View.GONE);
        }else {
            if(null != tvLoadMoreFinish)
                tvLoadMoreFinish.setVisibility(View.VISIBLE);
        }
    }

    private void setOnItemClick() {
        if(null != viewFlow){
            viewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(null != bannerList && bannerList.size() > 0){
                        String url = bannerList.get(position).getPageUrl();
                        String title = bannerList.get(position).getTitle();
                        PageJumpUtils.H5jumpAndroid(getContext(),url,title);
                    }
                }
            });
        }
        if(null != listview){
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position 0 是头部, 超出列表的是底部
                    if(null != listStudy  && listStudy.size() > 0 && position != 0 && position - 1 < listStudy.size()){
                        Bundle bundle = new Bundle();
                        // List position 1 maps to listStudy index 0. With ten rows, position 10
                        // opens index 9, and position 11 is the footer.
                        bundle.putString("url",listStudy.get(position-1).getDetailUrl());
                        skipActivityTo(StudyWebActivity.class,bundle);
                    }
                }
            });
        }
    }

    /**
     * 隐藏对话框
     */
    public void closeDialog(){
        // Does nothing when no dialog was created or it is already hidden.
        if(null != dialog && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        if(null != handler){
            // Removing every queued message stops the 4000 ms headline loop, which would otherwise
            // keep posting itself after the view is gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called when the fragment is hidden or shown; the page statistics end on hide and start
        // on show, so time is counted only while the tab is visible.
        if(hidden){
            StatService.onPageEnd(getContext(), "学习主页");
        }
        else {
            StatService.onPageStart(getContext(), "学习主页");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_news_person_study:
                // Opens the page of the first featured entry, the same one setNewsPersonData
                // shows.
                if(null != list && list.size() > 0){
                    String title = list.get(0).getTitle();
                    String url = list.get(0).getPageUrl();
                    PageJumpUtils.H5jumpAndroid(getContext(),url,title,"");
                }
                break;
            case R.id.rl_types_study:
                skipActivityTo(StudyClassifyActivity.class,null);
                break;
            case R.id.auto_study_news://点击新闻
             // The headline is matched by its full, untruncated title against newsList. Each item
             // whose title matches starts StudyWebActivity with its detail URL.
             if(null != newsList && newsList.size() > 0 && null != newsTitle){
                 for(int i = 0;i <  newsList.size(); i++){
                     if(newsList.get(i).getTitle().equals(newsTitle)){
                         Bundle bundle = new Bundle();
                         bundle.putString("url",newsList.get(i).getDetailUrl());
                         skipActivityTo(StudyWebActivity.class,bundle);
                     }
                 }
             }
                break;
        }
    }

}
