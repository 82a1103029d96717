/*
 * Binds the home header grid. Each cell inflates item_home_banner_head once and keeps its image
 * and title views in a ViewHolder stored as the view tag. Every bind then sets the title and image
 * of the HomeIconBean at that position. It shows no update marks and holds no state besides the
 * list and the context.
 */
package com.landano.zhinengtoubao.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.homeicon.HomeIconBean;
import com.landano.zhinengtoubao.util.HttpUrlUtils;

import java.util.List;

/**
 * 首页头部宫格（名片、邀请函、计划书等）：图标和标题。
 */
public class HomeBannerHeadAdapter extends BaseAdapter {
    /**
     * Reassigned on each getView call; it only points at the holder of the view being bound.
     */
    private ViewHolder holder;
    private Context mContext;
    private List<HomeIconBean> mList;

    public HomeBannerHeadAdapter(Context context, List<HomeIconBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // Counts the caller's list directly, so changes to that list show once the adapter is told
        // its data changed.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_banner_head, null);
            holder = new ViewHolder();
            holder.iv = (SimpleDraweeView) convertView.findViewById(R.id.iv_home_banner_head);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_home_banner_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomeIconBean bean = mList.get(i);
        holder.tvTitle.setText(bean.getTitle());
        String url = HttpUrlUtils.getImgUrl(bean.getImageUrl());
        // When HttpUrlUtils.getImgUrl returns null no URI is set, and the image view is left
        // untouched.
        if (url != null) {
            holder.iv.setImageURI(Uri.parse(url));
        }
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView iv;
        TextView tvTitle;
    }
}
