/*
 * Builds the champion home screen: a horizontal lecturer strip and an auto-advancing banner, both
 * inside one header view, above a paged list of video modules. onCreateView wires the views and
 * sends three requests: lecturers, banners and the first video page. Each request's callbacks set
 * that request's completion flag and call RefreshOver, which stops the swipe spinner once all
 * three are done. currentState and page are shared by the touch listener, onRefresh and
 * getVideoData. Callers set the state first, and getVideoData reads it to choose between reloading
 * page one and appending the next page.
 */
package com.landano.zhinengtoubao.fragment.champion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.champion.ChampionForumActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionLecturerDetailActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionMediaDetailActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionMediaListActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionVideoHotActivity;
import com.landano.zhinengtoubao.adapter.ImageAdapter;
import com.landano.zhinengtoubao.adapter.champion.ChampionChoiceLecturerAdapter;
import com.landano.zhinengtoubao.adapter.champion.VideoChoiceAdapter;
import com.landano.zhinengtoubao.bean.MediaClassifyBean;
import com.landano.zhinengtoubao.bean.VideoBean;
import com.landano.zhinengtoubao.bean.champion.ChampionBannerBean;
import com.landano.zhinengtoubao.bean.champion.ChampionLecturerBean;
import com.landano.zhinengtoubao.bean.champion.ChampionVideoModuleBean;
import com.landano.zhinengtoubao.customeview.CircleFlowIndicator;
import com.landano.zhinengtoubao.customeview.ViewFlow;
import com.landano.zhinengtoubao.fragment.BaseFragment;
import com.landano.zhinengtoubao.http.callback.ParseCallBack;
import com.landano.zhinengtoubao.http.callback.ParseRowsCallBack;
import com.landano.zhinengtoubao.http.resultBean.ResultListBean;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.PageJumpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChampionChoiceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private HttpUtils http;
    private ListView lvVideo;
    private ViewFlow viewFlow;
    private CircleFlowIndicator indic;
    private View rlHead;

    /**
     * Request states for the video list: NORMAL when idle, LOADING while the touch listener
     * fetches the next page, REFRESH while a pull-to-refresh reload runs. getVideoData and its
     * callbacks read these to decide whether to replace or append rows.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_REFRESH = 2;
    private float firstX, firstY, moveX, moveY;
    /**
     * page is the last requested video page. videoTotal is the server's total row count; it starts
     * at 0, so no further page is requested before the first response arrives (0 < 0 is false).
     */
    private int currentState = STATE_NORMAL, page = 1, videoTotal;
    /**
     * Completion flags for the three requests; RefreshOver needs all three true before it hides
     * the refresh spinner.
     */
    private boolean isMediaOver = false, isBannerOver = false, isLecturerOver = false;
    private VideoChoiceAdapter mAdapter;
    private List<ChampionBannerBean> bannerList;
    private ImageAdapter mImageAdapter;
    private List<ChampionVideoModuleBean> videoBeanList;
    private RecyclerView rvLecturer;
    private ChampionChoiceLecturerAdapter lecturerAdapter;
    private List<ChampionLecturerBean> lecturerList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_champion_choice, null);
        http = MyAppManager.getMyApp().getHttpUtils();
        // Order matters. init creates the lists the adapters wrap, and initRecyclerView inflates
        // rlHead. initListView then looks up the banner views inside rlHead and adds it as the
        // list header.
        init();
        initRecyclerView();
        initListView();
        getData();
        return view;
    }

    /**
     * Starts the three first loads while the state is NORMAL, so getVideoData requests page 1. The
     * completion flags begin false, so RefreshOver acts only after every callback has run.
     */
    private void getData() {
        getLecturerData();
        getBannerData();
        getVideoData();
    }

    private void init() {
        bannerList = new ArrayList<>();
        videoBeanList = new ArrayList<>();
        lecturerList = new ArrayList<>();
        setHasRefresh(view, true);
    }

    private void initRecyclerView() {
        // The header holds the lecturer strip, the banner flow and its indicator. It is inflated
        // here without a parent and only attached to lvVideo later, in initListView.
        rlHead = LayoutInflater.from(getContext()).inflate(R.layout.head_item_video, null);
        rvLecturer = (RecyclerView) rlHead.findViewById(R.id.rv_champion_lecturer);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lecturerAdapter = new ChampionChoiceLecturerAdapter(getContext(), lecturerList);
        rvLecturer.setLayoutManager(manager);
        rvLecturer.setAdapter(lecturerAdapter);
        lecturerAdapter.setOnItemClickListener(new ChampionChoiceLecturerAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                Bundle bundle = new Bundle();
                // The adapter's position is used directly on lecturerList, the list given to the
                // adapter, and the tapped bean is passed to the lecturer detail screen under
                // "lecturer".
                bundle.putSerializable("lecturer", lecturerList.get(position));
                skipActivityTo(ChampionLecturerDetailActivity.class, bundle);
            }
        });
    }

    private void initListView() {
        lvVideo = ((ListView) view.findViewById(R.id.lv_champion_choice));
        // The header stays hidden until setBannerView receives at least one banner. If the banner
        // response is empty it never becomes visible, which hides the lecturer strip too.
        rlHead.setVisibility(View.GONE);
        viewFlow = (ViewFlow) rlHead.findViewById(R.id.viewflow);
        mImageAdapter = new ImageAdapter(getContext(), bannerList);
        viewFlow.setAdapter(mImageAdapter);
        indic = (CircleFlowIndicator) rlHead.findViewById(R.id.viewflowindic);
        viewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions outside bannerList; otherwise it opens the banner's page URL
                // with its title through PageJumpUtils.
                if (bannerList != null && position < bannerList.size()) {
                    PageJumpUtils.H5jumpAndroid(getContext(), bannerList.get(position).getPageUrl(), bannerList.get(position).getTitle(), "");
                }
            }
        });
        lvVideo.addHeaderView(rlHead);
        mAdapter = new VideoChoiceAdapter(getContext(), videoBeanList);
        lvVideo.setAdapter(mAdapter);
        mAdapter.setMyOnClickListener(new VideoChoiceAdapter.MyOnClickListener() {
            @Override
            public void onClassifyClick(MediaClassifyBean bean) {
                // Routes by the classify fid. 1 opens the hot-video screen with the title, 12
                // opens the forum screen without extras, and any other fid opens the media list
                // with the whole bean under "classify".
                if (bean.getFid() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", bean.getTitle());
                    skipActivityTo(ChampionVideoHotActivity.class, bundle);
                } else if (bean.getFid() == 12) {
                    skipActivityTo(ChampionForumActivity.class, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("classify", bean);
                    skipActivityTo(ChampionMediaListActivity.class, bundle);
                }
            }

            @Override
            public void onItemClick(VideoBean videoBean) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("media", videoBean);
                skipActivityTo(ChampionMediaDetailActivity.class, bundle);
            }
        });
        // Drives load-more and the end-of-list toast from raw touches. It always returns false, so
        // the ListView still handles scrolling itself. Nothing happens while a page is loading or
        // when the list has no children.
        lvVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (currentState != STATE_LOADING && v != null) {
                    ListView listView = (ListView) v;
                    if (listView.getChildCount() > 0) {
                        int listViewHeight = listView.getHeight();
                        int firstVisiblePosition = listView.getFirstVisiblePosition();
                        int lastVisiblePosition = listView.getLastVisiblePosition();
                        int firstVisibleChildViewTop = listView.getChildAt(0).getTop();
                        int lastVisibleChildViewBottom = listView.getChildAt(listView.getChildCount() - 1).getBottom();
                        // Only DOWN and MOVE are processed: DOWN records the start point, MOVE
                        // falls through, and every other action returns at once.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                firstX = event.getX();
                                firstY = event.getY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                break;
                            default:
                                return false;
                        }
                        // Drag distance since the last DOWN; a negative moveY means the finger
                        // moved up, pushing the list toward its end.
                        moveX = event.getX() - firstX;
                        moveY = event.getY() - firstY;

                        // Loads the next page once the last visible position is within the last
                        // two of getCount(), which counts the header. For example, a header plus 6
                        // rows gives a count of 7, so reaching position 5 triggers a load. It also
                        // requires that no refresh or load is running and that fewer than
                        // videoTotal rows are held. The state becomes LOADING before the call so
                        // getVideoData advances page.
                        if (lastVisiblePosition >= listView.getCount() - 2 && currentState != STATE_REFRESH && currentState != STATE_LOADING && videoBeanList.size() < videoTotal) {
                            currentState = STATE_LOADING;
                            getVideoData();
                        }

                        // Shows the no-more toast only when all of these hold: the last row sits
                        // exactly at the bottom edge, every row is loaded, and the drag is upward
                        // and more vertical than horizontal.
                        if (lastVisiblePosition == listView.getCount() - 1 && lastVisibleChildViewBottom == listViewHeight && (currentState == STATE_REFRESH || currentState == STATE_LOADING || videoBeanList.size() >= videoTotal)) {
                            if (videoBeanList.size() >= videoTotal && moveY < 0 && Math.abs(moveY) > Math.abs(moveX))
                                showToast("没有更多了");
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Shows the header and gives the flow a new adapter over the list; an empty list leaves the
     * header as it was. The indicator, 4500 ms auto-advance and timer are set up only when there
     * is more than one banner.
     */
    private void setBannerView(List<ChampionBannerBean> list) {
        if (list.size() > 0) {
            rlHead.setVisibility(View.VISIBLE);
            viewFlow.setAdapter(new ImageAdapter(getContext(), list));
            viewFlow.setmSideBuffer(list.size());
            if (list.size() > 1) {
                viewFlow.setTimeSpan(4500);
                viewFlow.setFlowIndicator(indic);
                viewFlow.setSelection(3000);
                viewFlow.startAutoFlowTimer();
            }
            mImageAdapter.notifyDataSetChanged();
        }
    }

    private void getBannerData() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("channelId", "2");
        super.http.post(HttpUrlUtils.ChampionUrl.CHAMPION_CHOICE_BANNER, paramsMap,
                new ParseCallBack<List<ChampionBannerBean>>(new TypeToken<List<ChampionBannerBean>>() {
                }.getType()) {

                    @Override
                    public void onParseSuccess(List<ChampionBannerBean> parseData) {
                        // The response replaces the banners rather than being appended, so a
                        // refresh does not duplicate them.
                        bannerList.clear();
                        bannerList.addAll(parseData);
                        setBannerView(bannerList);
                        // All three outcomes mark the banner request finished and call
                        // RefreshOver, so a failed request still lets the spinner stop.
                        isBannerOver = true;
                        RefreshOver();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ChampionChoiceFragment.this.showToast("网络不给力，请稍后再试");
                        isBannerOver = true;
                        RefreshOver();
                    }

                    @Override
                    public void onResultError(String error) {
                        Log.e("tag", "ChampionChoiceFragment-getBannerData = " + error);
                        isBannerOver = true;
                        RefreshOver();
                    }
                });
    }

    private void getLecturerData() {
        // Follows the same pattern as getBannerData but sends no parameters. Success replaces
        // lecturerList and notifies the adapter, and every outcome sets isLecturerOver and calls
        // RefreshOver.
        super.http.post(HttpUrlUtils.ChampionUrl.CHAMPION_CHOICE_LECTURER, null,
                new ParseCallBack<List<ChampionLecturerBean>>(new TypeToken<List<ChampionLecturerBean>>() {
                }.getType()) {

                    @Override
                    public void onParseSuccess(List<ChampionLecturerBean> parseData) {
                        lecturerList.clear();
                        lecturerList.addAll(parseData);
                        lecturerAdapter.notifyDataSetChanged();
                        isLecturerOver = true;
                        RefreshOver();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ChampionChoiceFragment.this.showToast("网络不给力，请稍后再试");
                        isLecturerOver = true;
                        RefreshOver();
                    }

                    @Override
                    public void onResultError(String error) {
                        Log.e("tag", "ChampionChoiceFragment-getLecturerData = " + error);
                        isLecturerOver = true;
                        RefreshOver();
                    }
                });
    }

    private void getVideoData() {
        // Chooses the page from the state set by the caller: LOADING advances to the next page,
        // while NORMAL or REFRESH restarts at 1. With pageSize 3 and a total of 7, page 1 holds 3
        // rows and two load-mores fetch pages 2 and 3. That reaches 7 rows, after which the touch
        // listener stops requesting.
        if (currentState == STATE_LOADING) page++;
        else page = 1;
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("currPage", page);
        paramsMap.put("pageSize", 3);
        super.http.post(HttpUrlUtils.ChampionUrl.CHAMPION_CHOICE, paramsMap,
                new ParseRowsCallBack<ChampionVideoModuleBean>(ChampionVideoModuleBean.class) {

                    @Override
                    public void onParseSuccess(ResultListBean<ChampionVideoModuleBean> parseData) {
                        // A null result leaves the rows as they are but still resets the state and
                        // marks the request done.
                        if (parseData != null) {
                            videoTotal = parseData.getTotal();
                            // Only a load-more appends; a first load or refresh replaces the rows.
                            // videoTotal is updated from every response, so the load-more check
                            // uses the latest count.
                            if (currentState != STATE_LOADING) videoBeanList.clear();
                            videoBeanList.addAll(parseData.getRows());
                            mAdapter.notifyDataSetChanged();
                        }
                        // Returning to NORMAL re-enables both load-more and refresh.
                        currentState = STATE_NORMAL;
                        isMediaOver = true;
                        RefreshOver();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ChampionChoiceFragment.this.showToast("网络不给力，请稍后再试");
                        // Rolls back the page advanced for this load-more, so the next attempt
                        // asks for the same page again.
                        if (currentState == STATE_LOADING) page--;
                        currentState = STATE_NORMAL;
                        isMediaOver = true;
                        RefreshOver();
                    }

                    @Override
                    public void onResultError(String error) {
                        Log.e("tag", "ChampionChoiceFragment-getVideoData = " + error);
                        if (currentState == STATE_LOADING) page--;
                        currentState = STATE_NORMAL;
                        isMediaOver = true;
                        RefreshOver();
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Cancels any toast this fragment is showing before the hide/show change is passed on.
        cancelToast();
        super.onHiddenChanged(hidden);
    }

    /**
     * Stops the refresh spinner only when the banner, video and lecturer requests have all
     * reported back, in whatever order they finish.
     */
    private void RefreshOver() {
        if (isBannerOver && isMediaOver && isLecturerOver) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh during a load-more is ignored. Otherwise REFRESH blocks load-more and
        // makes getVideoData restart at page 1 and replace the rows. The three flags are cleared
        // so RefreshOver waits for the new responses.
        if (currentState != STATE_LOADING) {
            currentState = STATE_REFRESH;
            isBannerOver = false;
            isLecturerOver = false;
            isMediaOver = false;
            getBannerData();
            getVideoData();
            getLecturerData();
        }
    }
}
