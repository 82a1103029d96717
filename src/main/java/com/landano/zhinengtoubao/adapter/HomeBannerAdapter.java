/*
 * Binds the home feature grid: each cell takes its title and image from a HomeIconBean1, then
 * compares the update time from the bean's page link with the time stored under featureRedPoint
 * plus the cell's position. That comparison picks the NEW tag, the red dot or no mark. The stored
 * times come from the SharedPreferences passed in by the caller, and views are reused through a
 * ViewHolder kept as their tag.
 */
package com.landano.zhinengtoubao.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.homeicon.HomeIconBean1;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;

import java.util.List;

/**
 * 首页功能宫格：图标、标题和更新提示。
 * 链接中参数 v 是内容的更新时间；点击时 MainExhibitionFragment 把它存为
 * "featureRedPoint" + 位置。从未点过的项显示 NEW，点过但之后又更新的项显示小红点。
 */
public class HomeBannerAdapter extends BaseAdapter {
    private static final String KEY_RED_POINT = "featureRedPoint";

    private ViewHolder holder;
    private Context mContext;
    private List<HomeIconBean1> mList;
    /**
     * May be null; getView then reads every stored time as empty, so every cell with a link time
     * counts as never clicked.
     */
    private SharedPreferences mPreferences;

    public HomeBannerAdapter(List<HomeIconBean1> list, Context context, SharedPreferences preferences) {
        mList = list;
        mContext = context;
        mPreferences = preferences;
    }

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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_banner, null);
            holder = new ViewHolder();
            holder.iv = (SimpleDraweeView) convertView.findViewById(R.id.iv_home_banner);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_home_banner);
            holder.redPoint = convertView.findViewById(R.id.iv_red_point);
            holder.newTag = convertView.findViewById(R.id.iv_new);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomeIconBean1 bean = mList.get(i);
        holder.tvTitle.setText(bean.getTitle());
        String url = HttpUrlUtils.getImgUrl(bean.getImageUrl());
        if (url != null) {
            holder.iv.setImageURI(Uri.parse(url));
        }

        // 两个提示都要重设，因为行会被复用
        String newTime = bean.getPageUrl() != null ? MyAppManager.getMyApp().getTimes(bean.getPageUrl()) : null;
        // The key uses the position, not an id, so if the list is reordered each cell reads the
        // time stored for whichever item held that position before.
        String oldTime = mPreferences != null ? mPreferences.getString(KEY_RED_POINT + i, "") : "";
        holder.newTag.setVisibility(View.GONE);
        holder.redPoint.setVisibility(View.GONE);
        // Neither mark shows when the link has no time or the stored time equals it. With stored
        // "" and link time "5" the NEW tag shows; with stored "3" and link time "5" the dot shows;
        // with stored "5" nothing shows.
        if (newTime != null && !newTime.equals(oldTime)) {
            if (oldTime.isEmpty()) {
                holder.newTag.setVisibility(View.VISIBLE);
            } else {
                holder.redPoint.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView iv;
        TextView tvTitle;
        View redPoint;
        View newTag;
    }
}
