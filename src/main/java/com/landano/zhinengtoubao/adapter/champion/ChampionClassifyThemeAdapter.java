/*
 * Binds the category grid: getView inflates item_grid_champion_classify_theme once per recycled
 * cell, caches its title view in a ViewHolder tag and sets the title of the MediaClassifyBean at
 * that position.
 */
package com.landano.zhinengtoubao.adapter.champion;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.MediaClassifyBean;

import java.util.List;

/**
 * 冠军言论-分类-主题网格Adapter: one cell per category, showing its title. Taps are handled by the
 * GridView's item listener, so the cell itself takes no clicks.
 */
public class ChampionClassifyThemeAdapter extends BaseAdapter {
    private List<MediaClassifyBean> mList;
    /**
     * Points at the holder of the cell currently being bound; each getView call replaces it.
     */
    private ViewHolder mViewHolder;

    public ChampionClassifyThemeAdapter(List<MediaClassifyBean> list) {
        this.mList = list;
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
            // The inflater comes from the parent's context, so the adapter needs no Context of its
            // own.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_champion_classify_theme, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_classify_theme_title);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the title is set, so a reused cell has no other state to reset.
        mViewHolder.tvTitle.setText(mList.get(position).getTitle());
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}
