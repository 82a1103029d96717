/*
 * Shared list adapter for the plan page's pickers: subclasses supply each item's text and fid.
 * getView inflates item_plan_select, sets the text, and colours the row orange with a visible tick
 * when the fid parses to the selected id, or grey without the tick otherwise. setSelectId changes
 * the selection and redraws, so the caller moves the highlight through it rather than by
 * rebuilding the adapter.
 */
package com.landano.zhinengtoubao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import java.util.List;

/**
 * 计划书页的下拉列表（保险公司、险种）。fid 等于选中 id 的行高亮并打勾。
 */
public abstract class HomePlanSelectAdapter<T> extends BaseAdapter {
    private ViewHolder holder;
    private Context mContext;
    private List<T> mList;
    /**
     * Compared numerically with each item's fid; if several items share that fid, all of their
     * rows are highlighted.
     */
    private int mSelectId;

    public HomePlanSelectAdapter(Context context, List<T> list, int selectId) {
        mContext = context;
        mList = list;
        mSelectId = selectId;
    }

    /** The text of the item's row. */
    protected abstract String textOf(T item);

    /** The item's fid, compared with the selected id. */
    protected abstract String fidOf(T item);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_plan_select, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv_plan_select);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_plan_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        T item = mList.get(i);
        // The text comes from the subclass; a null text shows as an empty row.
        holder.tv.setText(textOf(item));
        // 两种状态都设置，因为行会被复用
        if (isSelected(fidOf(item))) {
            holder.tv.setTextColor(Color.rgb(253, 117, 57));
            holder.iv.setVisibility(View.VISIBLE);
        } else {
            holder.tv.setTextColor(Color.rgb(102, 102, 102));
            holder.iv.setVisibility(View.GONE);
        }
        return convertView;
    }

    private boolean isSelected(String fid) {
        // A null or non-numeric fid is never selected, e.g. "12" matches id 12, but "12a" throws
        // NumberFormatException and yields false.
        try {
            return fid != null && Integer.parseInt(fid) == mSelectId;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 立即刷新，让高亮移到新选中的行。
     */
    public void setSelectId(int id) {
        mSelectId = id;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView tv;
        ImageView iv;
    }
}
