/*
 * Shows a full-screen, transparent dropdown listing past search terms read from shared
 * preferences, with a footer that wipes them and a container that opens the lecturer list. The
 * constructor configures the window and calls init, which binds the views and loads history
 * through initAutoComplete; showPopupWindow reloads history each time it opens. Item taps report
 * the chosen term, and the clear footer empties memory and storage before notifying its listener.
 * All of these share historyList, which the adapter displays.
 */
package com.landano.zhinengtoubao.customeview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.champion.ChampionLecturerAllActivity;
import com.landano.zhinengtoubao.adapter.champion.VideoSearchHistoryPopupAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchHistoryPopup extends PopupWindow {

    private View contentView;
    private Context mContext;
    private LinearLayout llListViewBox;
    private RelativeLayout rlLecturer;
    private ListView lvHistory;
    private String[] array;
    private OnItemClickListener mListener;
    private OnClearListener clearListener;
    private List<String> historyList;
    private VideoSearchHistoryPopupAdapter adapter;

    public SearchHistoryPopup(Context ctx) {

        mContext = ctx;
        contentView = LayoutInflater.from(mContext).inflate(
                R.layout.popup_search_history, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Not focusable, so key input stays with the window underneath while this popup is up; the
        // interceptor below returns false, leaving touches to normal dispatch.
        setFocusable(false);
        setTouchable(true);
        // 设置POP不会消失
        setOutsideTouchable(false);

        setInputMethodMode(INPUT_METHOD_NEEDED);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 刷新状态
        this.update();
        // The list must exist before init, because initAutoComplete clears and fills it right
        // away.
        historyList = new ArrayList<>();
        init();
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public void setOnClearListener(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }

    private void init() {
        llListViewBox = (LinearLayout) contentView.findViewById(R.id.ll_list_view_box);
        lvHistory = (ListView) contentView.findViewById(R.id.lv_video_history);
        rlLecturer = (RelativeLayout) contentView.findViewById(R.id.rl_lecturer_container);

        initAutoComplete();
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_video_search_history, null);
        TextView tvClear = (TextView) footerView.findViewById(R.id.tv_search_clear);
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History is cleared before the listener runs, so the listener sees zero entries,
                // and the adapter is refreshed last to drop the rows.
                clearHistory();
                if (clearListener != null) {
                    clearListener.onClear();
                }
                adapter.notifyDataSetChanged();
            }
        });
        lvHistory.addFooterView(footerView);
        /**
         * 设置item监听
         */
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击底部的footer时position超出历史记录范围
                if (mListener != null && position < historyList.size()) {
                    mListener.onItemClick(historyList.get(position));
                }
            }
        });

        rlLecturer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ChampionLecturerAllActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    public void initAutoComplete() {
        historyList.clear();
        SharedPreferences sp = mContext.getSharedPreferences("edit_history", 0);
        String history = sp.getString("history", "");
        // Terms are stored as one comma-joined string; the empty check skips the single blank
        // element that splitting an empty string yields.
        array = history.split(",");
        if (!"".equals(history)) {
            // Only the first 20 terms are kept: a stored string with 25 terms shows 20.
            if (array.length > 20) {
                historyList.clear();
                String[] newArrays = new String[20];
                System.arraycopy(array, 0, newArrays, 0, 20);
                Collections.addAll(historyList, newArrays);
            } else {
                Collections.addAll(historyList, array);
            }
        }
        // A new adapter is bound on every load, so textChange and the clear footer work on
        // whichever adapter was bound last.
        adapter = new VideoSearchHistoryPopupAdapter(mContext, historyList);
        lvHistory.setAdapter(adapter);
    }

    /**
     * 清除搜索历史
     */
    private void clearHistory() {
        array = new String[0];
        historyList.clear();
        SharedPreferences sp = mContext.getSharedPreferences("edit_history", 0);
        // This clears every key in the edit_history file, not just the history entry.
        sp.edit().clear().apply();
        showOrGoneListView();
    }

    public void showPopupWindow(View parent) {
        // Calling this while the popup is shown closes it instead, so it toggles.
        if (!this.isShowing()) {
            initAutoComplete();
            // The x offset is half the anchor's layout width; a MATCH_PARENT width of -1 gives 0
            // under integer division.
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);
        } else {
            this.dismiss();
        }
    }

    /**
     * 根据数据源行数据，判断部分布局是否显示
     */
    public void showOrGoneListView() {
        if (getHistoryCount() > 0) {
            llListViewBox.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the box's space in the layout, unlike GONE.
            llListViewBox.setVisibility(View.INVISIBLE);
        }
    }

    public void textChange(String str) {
        if (historyList.size() > 0) {
            adapter.setSelectStr(str);
            adapter.notifyDataSetChanged();
        }
    }

    public int getHistoryCount() {
        return historyList.size();
    }

    /**
     * 监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(String title);
    }

    public interface OnClearListener {
        void onClear();
    }

}
