package com.landano.zhinengtoubao.adapter.champion;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;

import java.util.List;

/**
 * 视频搜索-历史记录弹窗Adapter: one row per past keyword. The characters of the text being typed
 * (setSelectStr) are coloured in each keyword, as VideoSearchHistoryAdapter does for results.
 */
public class VideoSearchHistoryPopupAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    private ViewHolder mViewHolder;
    /**
     * Text whose characters are highlighted. Null or empty turns highlighting off.
     */
    private String selectStr;

    public VideoSearchHistoryPopupAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    public void setSelectStr(String selectStr) {
        this.selectStr = selectStr;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_search_history, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tvHistory = (TextView) convertView.findViewById(R.id.tv_search_history);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.tvHistory.setText(getTextWithColor(mList.get(position)));
        return convertView;
    }

    /**
     * Colours, for each character of selectStr, its first occurrence in the text. For "ab" and
     * "banana" index 1 ('a') and index 0 ('b') are coloured.
     */
    private CharSequence getTextWithColor(String text) {
        if (text == null || selectStr == null || "".equals(selectStr)) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (char c : selectStr.toCharArray()) {
            int i = text.indexOf(c);
            if (i >= 0) {
                builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.under_line)),
                        i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    class ViewHolder {
        TextView tvHistory;
    }
}
