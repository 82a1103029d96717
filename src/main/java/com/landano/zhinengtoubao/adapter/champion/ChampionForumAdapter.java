/*
 * Feeds a ListView with forum entries, each showing a cover image, a title, a date range and a
 * description. A row view is inflated and its child views looked up only when no recycled view is
 * passed in. The holder is then kept in the view's tag, so later calls reuse it instead of
 * searching the layout again.
 */
package com.landano.zhinengtoubao.adapter.champion;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.champion.ChampionFormMeetBean;

import java.util.List;

public class ChampionForumAdapter extends BaseAdapter {
    private List<ChampionFormMeetBean> mList;
    /**
     * Shared by all calls and overwritten on each getView, so it refers only to the row being
     * built in the current call.
     */
    private ViewHolder mViewHolder;

    public ChampionForumAdapter(List<ChampionFormMeetBean> list) {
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
        // The row index doubles as the id, so ids are not stable when the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_champion_forum, null);
            mViewHolder = new ViewHolder();
            mViewHolder.ivIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_forum_icon);
            mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_forum_title);
            mViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_forum_time);
            mViewHolder.tvLecturer = (TextView) convertView.findViewById(R.id.tv_forum_lecturer);
            convertView.setTag(mViewHolder);
        } else {
            // A recycled row already carries its holder in the tag, set when it was first
            // inflated.
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        ChampionFormMeetBean formBean = mList.get(position);
        mViewHolder.ivIcon.setImageURI(Uri.parse(formBean.getCoverImageUrl()));
        mViewHolder.tvTitle.setText(formBean.getTitle());
        mViewHolder.tvTime.setText(formBean.getDateRange());
        // The description goes into the view named for the lecturer.
        mViewHolder.tvLecturer.setText(formBean.getDescription());
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView ivIcon;
        TextView tvTitle;
        TextView tvTime;
        TextView tvLecturer;
    }
}
