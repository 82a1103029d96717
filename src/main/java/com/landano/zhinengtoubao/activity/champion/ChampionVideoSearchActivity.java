/*
 * Runs a search screen for conference media whose single paged list holds lecturer results
 * followed by video results, with a history dropdown above it. Typing or focusing the box opens
 * SearchHistoryPopup and filters it. Picking a history entry or tapping search saves the term to a
 * comma-separated history in SharedPreferences, clears isLoading, and calls searchData, which
 * fetches page 1 and replaces the list. Reaching the bottom calls onLoad, which sets isLoading and
 * fetches the next page for the same selectKey, and that response is appended. isLoading and
 * isRefreshing are shared by all these paths: onLoad checks them so paging never overlaps a
 * pending request, and every callback clears them.
 */
package com.landano.zhinengtoubao.activity.champion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.adapter.champion.VideoSearchHistoryAdapter;
import com.landano.zhinengtoubao.bean.VideoBean;
import com.landano.zhinengtoubao.bean.champion.ChampionLecturerBean;
import com.landano.zhinengtoubao.customeview.LoadMoreRecyclerView;
import com.landano.zhinengtoubao.customeview.SearchHistoryPopup;
import com.landano.zhinengtoubao.http.callback.RequestCallBack;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChampionVideoSearchActivity extends BaseActivity implements View.OnClickListener, LoadMoreRecyclerView.OnMoveBottomListener, LoadMoreRecyclerView.OnLoadListener {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_LOADING = 1;

    private EditText etSearch;
    private ImageView ivBack, ivCancel;
    private TextView tvSearch;
    private LinearLayout llSearchBox;
    private LoadMoreRecyclerView rvSearch;
    private LinearLayout llNoResult;

    private VideoSearchHistoryAdapter mAdapter;
    private List<String> historyList;
    /**
     * Adapter's backing list, mixing ChampionLecturerBean and VideoBean objects: lecturers from
     * the first page come first, then videos in page order.
     */
    private List<Object> resultList;
    /**
     * Replaced by each response's parsed video rows, so it holds only the latest page, not
     * everything shown.
     */
    private List<VideoBean> videoList;
    /**
     * Replaced by each response; onLoad and onBottom add its size to total to know how many rows a
     * complete list has.
     */
    private List<ChampionLecturerBean> lecturerList;

    private int currentPage = 1;
    /**
     * Last key sent to the server; onLoad reuses it so further pages belong to the same search.
     */
    private String selectKey;
    /**
     * Server's "total" field; the paging checks add lecturerList.size() to it, so it is treated as
     * a count of video rows only.
     */
    private int total;
    private boolean isLoading;
    private boolean isRefreshing;

    private SearchHistoryPopup pop;
    private InputMethodManager imm;
    private List<String> selectStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_champion_video_search);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The popup must exist before init, because the listeners registered there call into pop.
        pop = new SearchHistoryPopup(this);

        historyList = new ArrayList<>();
        videoList = new ArrayList<>();
        resultList = new ArrayList<>();

        init();

        pop.setOnItemClickListener(new SearchHistoryPopup.OnItemClickListener() {
            @Override
            public void onItemClick(String value) {
                etSearch.setText(value);
                // Put the cursor at the end of the chosen text.
                etSearch.setSelection(value.length());
                etSearch.setCursorVisible(false);
                // Moves the chosen entry to the front of the saved history before searching.
                saveHistory();
                pop.dismiss();
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0); // 隐藏键盘

                // Clearing isLoading makes searchData reset to page 1 and replace the results
                // rather than append to them.
                isLoading = false;
                searchData(value);
            }
        });

        pop.setOnClearListener(new SearchHistoryPopup.OnClearListener() {
            @Override
            public void onClear() {
                // After history is cleared, both the result list and the empty-result view are
                // hidden, leaving only the box.
                rvSearch.setVisibility(View.GONE);
                llNoResult.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0); // 隐藏键盘
                etSearch.setCursorVisible(false);
            }
        });

    }

    /**
     * 初始化Layout
     */
    private void init() {
        llSearchBox = (LinearLayout) findViewById(R.id.ll_search_box);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etSearch = (EditText) findViewById(R.id.et_video_search);
        ivCancel = (ImageView) findViewById(R.id.iv_video_search_cancel);
        tvSearch = (TextView) findViewById(R.id.tv_video_search);
        rvSearch = (LoadMoreRecyclerView) findViewById(R.id.rv_video_search);
        llNoResult = (LinearLayout) findViewById(R.id.ll_video_search_no_result);

        etSearch.setCursorVisible(true);

        ivBack.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        rvSearch.setOnLoadListener(this);
        rvSearch.setOnMoveBottomListener(this);

        etSearch.performClick();

        // The adapter holds resultList itself, so the later clear and addAll calls plus
        // notifyDataSetChanged are what update the screen.
        mAdapter = new VideoSearchHistoryAdapter(this, resultList);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        rvSearch.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new VideoSearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void onLecturerItemClick(ChampionLecturerBean bean) {
                Intent intent = new Intent();
                intent.setClass(ChampionVideoSearchActivity.this, ChampionLecturerDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("lecturer", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onMediaItemClick(VideoBean bean) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("media", bean);
                skipActivityTo(ChampionMediaDetailActivity.class, bundle);

            }
        });

        // 输入框添加文本监听事件
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cancel icon is visible only while the box holds text.
                if (s != null && !"".equals(s.toString())) {
                    ivCancel.setVisibility(View.VISIBLE);
                } else {
                    ivCancel.setVisibility(View.GONE);
                }

                // Any edit reopens the popup if it was closed, then textChange filters the history
                // by the current text.
                if (pop != null && !pop.isShowing()) pop.showPopupWindow(llSearchBox);
                pop.textChange(s.toString());
            }
        });

        // 输入框点击事件
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setCursorVisible(true);
                pop.showAsDropDown(llSearchBox);
                pop.showOrGoneListView();
                // Filtering runs only when history entries exist; otherwise the dropdown is just
                // shown.
                if (pop != null && pop.getHistoryCount() > 0) {
                    pop.textChange(etSearch.getText().toString());
                }
            }
        });

        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus opens the popup the same way a tap does, but without filtering by
                // the current text.
                if (hasFocus) {
                    etSearch.setCursorVisible(true);
                    pop.showAsDropDown(llSearchBox);
                    pop.showOrGoneListView();
                }
            }
        });

    }

    /**
     * 根据搜索关键词搜索大会视频
     *
     * @param key 搜索关键词
     */
    private void searchData(String key) {
        // Stored before the request so onLoad can ask for later pages of this key.
        selectKey = key;
        if (isLoading) {
            currentPage++;
        } else {
            currentPage = 1;
            // onLoad waits for this answer: total and lecturerList still hold the last key's
            isRefreshing = true;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("key", selectKey);
        paramsMap.put("currPage", currentPage);
        paramsMap.put("pageSize", 10);

        http.post(HttpUrlUtils.ChampionUrl.CHAMPION_MEDIA_SEARCH, paramsMap, new RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                String mediaData;
                String lecturerData;
                try {
                    JSONObject json = new JSONObject(result);
                    // getInt and getString throw when a key is missing; that lands in the catch
                    // below and counts as a failed page.
                    total = json.getInt("total");
                    mediaData = json.getString("vedioRows");
                    lecturerData = json.getString("lectureList");

                    Gson gson = new Gson();
                    lecturerList = gson.fromJson(lecturerData, new TypeToken<List<ChampionLecturerBean>>() {
                    }.getType());
                    videoList = gson.fromJson(mediaData, new TypeToken<List<VideoBean>>() {
                    }.getType());
                    // Lecturer rows from a load-more response are parsed but not shown; only a
                    // fresh search puts lecturers at the top. Videos are appended in both cases.
                    if (!isLoading) {
                        resultList.clear();
                        resultList.addAll(lecturerList);
                    }
                    resultList.addAll(videoList);

                    // The empty-result view replaces the list only when neither lecturers nor
                    // videos came back.
                    if (resultList.size() > 0) {
                        llNoResult.setVisibility(View.GONE);
                        rvSearch.setVisibility(View.VISIBLE);
                    } else {
                        llNoResult.setVisibility(View.VISIBLE);
                        rvSearch.setVisibility(View.GONE);
                    }

                    // Walks the whole list, including rows from earlier pages, and removes "<i>"
                    // and "</i>" markers from lecturer names, video titles and video lecturer
                    // names. Rows already cleaned pass through unchanged. A null name or title
                    // throws here and is handled by the catch.
                    for (int i = 0; i < resultList.size(); i++) {
                        if (resultList.get(i) instanceof ChampionLecturerBean) {
                            String name = ((ChampionLecturerBean) resultList.get(i)).getName();
                            if (name.contains("<i>") || name.contains("</i>"))
                                name = name.replace("<i>", "").replace("</i>", "");
                            ((ChampionLecturerBean) resultList.get(i)).setName(name);
                        } else if (resultList.get(i) instanceof VideoBean) {
                            String title = ((VideoBean) resultList.get(i)).getTitle();
                            String name = ((VideoBean) resultList.get(i)).getLecturerName();
                            if (title.contains("<i>") || title.contains("</i>"))
                                title = title.replace("<i>", "").replace("</i>", "");
                            if (name.contains("<i>") || name.contains("</i>"))
                                name = name.replace("<i>", "").replace("</i>", "");
                            ((VideoBean) resultList.get(i)).setTitle(title);
                            ((VideoBean) resultList.get(i)).setLecturerName(name);
                        }
                    }

                    // Hands the current key to the adapter together with the cleaned rows.
                    mAdapter.setSelectStr(selectKey);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse or processing error rolls the page back like a network failure, but
                    // rows already appended before the throw stay in resultList.
                    if (isLoading) currentPage--;
                } finally {
                    // Runs on success and on error alike, so paging and later refreshes are never
                    // left blocked by a finished request.
                    isLoading = false;
                    isRefreshing = false;
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("normal - 网络不给力，请稍后再试");
                // Step the page back so the next onLoad retries the page that failed.
                if (isLoading) currentPage--;
                isLoading = false;
                isRefreshing = false;
            }

            @Override
            public void onResultError(String error) {
                Log.e("tag", "ChampionVideoSearchActivity-searchData = " + error);
                if (isLoading) currentPage--;
                isLoading = false;
                isRefreshing = false;
            }
        });

    }


    /**
     * 保存搜索记录
     */
    private void saveHistory() {
        // History is stored newest first as comma-terminated entries, for example "a,b,c,".
        String text = etSearch.getText().toString();
        SharedPreferences sp = getSharedPreferences("edit_history", Activity.MODE_PRIVATE);
        String history = sp.getString("history", "");
        // Empty text leaves the history untouched; the popup is still reloaded below.
        if (!"".equals(text)) {
            text = text + ",";
            // 以逗号为边界匹配完整的记录
            String entries = "," + history;
            // A new term is prepended: saving "d" to "a,b,c," gives "d,a,b,c,".
            if (!entries.contains("," + text)) {
                StringBuilder sb = new StringBuilder(history);
                sb.insert(0, text);
                sp.edit().putString("history", sb.toString()).apply();
            } else {
                StringBuilder sb = new StringBuilder(history);
                // The leading comma in entries offsets the search by one, so the index in entries
                // equals the start of "b," in history. Saving "b" to "a,b,c,": start is 2,
                // deleting 2..4 leaves "a,c,", and the insert gives "b,a,c,".
                int start = entries.indexOf("," + text);
                sb.delete(start, start + text.length());
                sb.insert(0, text);
                sp.edit().putString("history", sb.toString()).apply();
            }
        }
        // Reloads the popup's entries after every call, whether or not anything was written.
        pop.initAutoComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0); // 隐藏键盘
                finish();
                break;
            case R.id.iv_video_search_cancel:
                // Setting empty text also triggers afterTextChanged, which hides the icon again
                // and reopens the popup.
                etSearch.setText("");
                etSearch.setCursorVisible(true);
                ivCancel.setVisibility(View.GONE);
                break;
            case R.id.tv_video_search:
                // A search-button tap is always a fresh search starting at page 1.
                isLoading = false;
                etSearch.setCursorVisible(false);
                // The key sent is trimmed, but saveHistory reads the box itself and stores the
                // untrimmed text.
                String key = etSearch.getText().toString().trim();
                if (!"".equals(key)) {
                    searchData(key);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0); // 隐藏键盘
                } else {
                    showToast("请输入关键字");
                }
                // History is saved and the popup dismissed whether or not a search started.
                saveHistory();
                pop.dismiss();
                break;
        }
    }

    @Override
    public void onLoad() {
        Log.e("tag", "videoList.size() = " + resultList.size() + "         total = " + total);
        // With 2 lecturers and total 15, the first page gives 2 + 10 = 12 rows, which is below 17,
        // so page 2 is fetched and adds 5. At 17 rows this check stops further loads.
        if (!isLoading && !isRefreshing && resultList.size() < total + lecturerList.size()) {
            isLoading = true;
            searchData(selectKey);
        }
    }

    @Override
    public void onBottom() {
        // Only shows a toast; the next-page request itself is started by onLoad.
        if (resultList.size() < total + lecturerList.size() && isLoading) {
            showToast("正在加载中");
        } else if (resultList.size() >= total + lecturerList.size()) {
            showToast("没有更多了");
        }
    }
}
