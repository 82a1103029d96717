/*
 * Loads and shows a paged list of study items for one type id, fetched by POST with typeId, page
 * and a page size of 10. onCreateView builds the list with a footer, starts the page-1 load, then
 * wires pull-to-refresh, load-more and item clicks. The pull listener and the response callback
 * share pageIndex, hasNext and currentStatus. The listener records which gesture started a
 * request; the callback appends rows, then closes that gesture's indicator through
 * LoadAllDataFinish and resets the status to normal. Refresh restarts at page 1 with an emptied
 * list, while load-more moves forward only when the last response said more pages exist.
 */
package com.landano.zhinengtoubao.fragment.study;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.study.StudyWebActivity;
import com.landano.zhinengtoubao.adapter.study.StudyListTypeAdapter;
import com.landano.zhinengtoubao.bean.study.StudyListTypeBean;
import com.landano.zhinengtoubao.customeview.PullToRefreshLayout;
import com.landano.zhinengtoubao.customeview.PullableListView;
import com.landano.zhinengtoubao.fragment.BaseFragment;
import com.landano.zhinengtoubao.http.callback.RequestCallBack;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StudyTypesFragment extends BaseFragment {

    private View view;
    private TextView tvLoadMoreFinish;
    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private RelativeLayout rlNoContext;
    private List<StudyListTypeBean> listStudy;
    private StudyListTypeAdapter adapter;

    /**
     * Records which pull gesture started the pending request, so the response closes the matching
     * indicator (or none, for the first load).
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_REFRESH = 1;
    public static final int STATUS_LOADMORE = 2;
    private int currentStatus = STATUS_NORMAL;

    /**
     * One-based page number sent as "page". Load-more raises it before the request and the failure
     * paths lower it again. For example, with page 2 loaded a load-more asks for 3; if that fails,
     * it returns to 2, so the next try asks for 3 again.
     */
    private int pageIndex = 1;
    /**
     * Copied from the last response's "hasNext". It starts false, so a load-more before any
     * response arrives ends without a request.
     */
    private boolean hasNext;
    private int id;

    /**
     * Passed unchanged to the adapter as its third argument.
     */
    private int IS_NEED_ICON = 1;


    public StudyTypesFragment(){}

    /**
     * id is sent as typeId on every request. It is kept in the arguments too, so a fragment the
     * system recreates with the no-argument constructor still has it.
     */
    public StudyTypesFragment(int id){
        this.id = id;
        Bundle arguments = new Bundle();
        arguments.putInt("id", id);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_study_all_types,null);
        if (getArguments() != null) {
            id = getArguments().getInt("id");
        }

        // init must run first, because the response callback writes to listStudy and adapter.
        // currentStatus is still STATUS_NORMAL here, so the first load closes no pull indicator.
        init();
        getStudyListFromHttp(id);
        refreshAndLoadView();
        setOnItemClick();

        return view;
    }


    private void init() {

        // The code never replaces this list. It clears it or appends to it in place, then calls
        // notifyDataSetChanged.
        listStudy = new ArrayList<StudyListTypeBean>();
        adapter = new StudyListTypeAdapter(getActivity(), listStudy,IS_NEED_ICON);

        refreshLayout = (PullToRefreshLayout)view.findViewById(R.id.refresh_study_types);

        listView = (PullableListView)view.findViewById(R.id.lv_study_types);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        View viewBottom = LayoutInflater.from(getActivity()).inflate(R.layout.list_load_more_finish,null);
        tvLoadMoreFinish = (TextView)viewBottom.findViewById(R.id.tv_home_complete);
        // The footer takes the list position just after the last data row, which is why the
        // item-click handler checks the position against listStudy.size().
        listView.addFooterView(viewBottom);
        listView.setAdapter(adapter);

        rlNoContext = (RelativeLayout)view.findViewById(R.id.rl_no_context);
        // When the layout invokes this, it paints the given background white and the given text
        // view gray.
        refreshLayout.setOnBackgroundListener(new PullToRefreshLayout.OnBackgroundListener() {
            @Override
            public void onBackgroundListener(View viewBackground, View viewTextColor) {
                viewBackground.setBackgroundColor(getResources().getColor(R.color.white));
                TextView textView = (TextView)viewTextColor;
                textView.setTextColor(getResources().getColor(R.color.text_gray));
            }
        });
    }

    private void getStudyListFromHttp(int id) {
        Map<String,Object> paramsMap = new HashMap<>();
        // Every value goes as a string, and the page size is fixed at 10 rows.
        paramsMap.put("typeId",""+id);
        paramsMap.put("page",pageIndex + "");
        paramsMap.put("pageSize","10");

        http.post(HttpUrlUtils.StudyUrl.STUDY_TYPES_LIST, paramsMap, new RequestCallBack(){

            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject obj2 = new JSONObject(responseInfo.result);

                    // The body must hold a "list" JSON array and a "hasNext" boolean. If either is
                    // missing, a JSONException is thrown and caught below, leaving the rows
                    // unchanged.
                    String data2 = obj2.getString("list");
                    hasNext = obj2.getBoolean("hasNext");

                    Gson gson = new Gson();
                    List<StudyListTypeBean> bean = gson.fromJson(data2, new TypeToken<List<StudyListTypeBean>>(){}.getType());

                    if(bean !=null){
                        // Page 1 shows or hides the empty-content view; later pages never change it.
                        if(pageIndex ==1 ){
                            changLayoutByIsHaveContext(bean);
                        }
                    }

                    // Pages are appended: page 1 with 10 items and then page 2 with 4 gives 14
                    // rows. Refresh clears the list before asking for page 1, so a refresh
                    // replaces the content instead of duplicating it.
                    listStudy.addAll(bean);

                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Runs even when parsing throws, so the pull indicator is always closed with
                    // SUCCEED.
                    LoadAllDataFinish(PullToRefreshLayout.SUCCEED);
                }
            }

            @Override
            public void onResultError(String error) {
                Log.e("tag","StudyTypesFragment-getStudyListFromHttp = " + error);
                // Only load-more advanced pageIndex before the request, so only that case is
                // rolled back.
                if (currentStatus == STATUS_LOADMORE) pageIndex--;
                LoadAllDataFinish(PullToRefreshLayout.SUCCEED);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showToast(getResources().getString(R.string.network_error));
                if (currentStatus == STATUS_LOADMORE) pageIndex--;
                // FAIL reports the pull as failed; the server-error path above reports SUCCEED.
                LoadAllDataFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    private void refreshAndLoadView() {
        if (refreshLayout != null){
            refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                    // Set before the request so the callback can tell this refresh apart from a
                    // load-more.
                    currentStatus = STATUS_REFRESH;
                    //刷新时要重新获取所有数据。
                    if (listStudy != null && listStudy.size() > 0) {
                        listStudy.clear();
                        adapter.notifyDataSetChanged();
                        pageIndex = 1;
                        getStudyListFromHttp(id);
                    }else{
                        pageIndex = 1;
                        getStudyListFromHttp(id);
                    }
                }

                @Override
                public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                    currentStatus = STATUS_LOADMORE;
                    // With no next page, no request is sent. The load-more indicator closes as
                    // FAIL, the status returns to normal and the footer text is shown, since
                    // hasNext is false here.
                    if(hasNext){
                        pageIndex ++;
                        getStudyListFromHttp(id);
                    }else{
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        currentStatus = STATUS_NORMAL;

                        //拉到底部时，判断是否有更多数据
                        loadMoreFinish(hasNext);
                    }

                }
            });
        }
    }

    /**
     * SUCCEED closes the active pull as a success and any other value as a failure. In
     * STATUS_NORMAL (the first load) nothing is closed, but the status is reset either way.
     */
    private void LoadAllDataFinish(int result) {
        if (refreshLayout != null){
            // FAIL is passed only by the network-failure callback. Server errors and parse errors
            // both arrive here as SUCCEED.
            if (result == PullToRefreshLayout.SUCCEED){
                if (currentStatus == STATUS_REFRESH){
                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }else if (currentStatus == STATUS_LOADMORE){
                    refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }else{
                if (currentStatus == STATUS_REFRESH){
                    refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }else if (currentStatus == STATUS_LOADMORE){
                    refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            }

            currentStatus = STATUS_NORMAL;
        }
    }

    /**
     * Shows the footer text when no further page exists and hides it otherwise. Its only caller
     * passes false.
     */
    private void loadMoreFinish(boolean isHaveNext){
        if (isHaveNext){
            if (tvLoadMoreFinish != null){
                tvLoadMoreFinish.setVisibility(View.GONE);
            }
        }else{
            if (tvLoadMoreFinish != null){
                tvLoadMoreFinish.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setOnItemClick(){

        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 底部的加载完成视图不对应数据项
                    if (listStudy != null && listStudy.size() > 0 && position < listStudy.size()){
                        Bundle bundle = new Bundle();
                        // The tapped row's detail URL goes to StudyWebActivity under the key
                        // "url".
                        bundle.putString("url", listStudy.get(position).getDetailUrl());
                        skipActivityTo(StudyWebActivity.class,bundle);
                    }
                }
            });
        }

    }

    /**
     * Switches the empty-content view on for a null or empty page and off for any page with rows.
     */
    private void changLayoutByIsHaveContext(List<StudyListTypeBean> list) {
        if (list != null && list.size() > 0){
            rlNoContext.setVisibility(View.GONE);
        }else{
            rlNoContext.setVisibility(View.VISIBLE);
        }
    }

}
