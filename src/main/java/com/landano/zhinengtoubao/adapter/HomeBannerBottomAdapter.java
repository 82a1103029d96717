/*
 * Binds the home activity grid the same way as the feature grid, from HomeIconBean3 items. Title
 * and image are set first. The page link's update time, compared with the time stored under
 * activeRedPoint plus the position, then picks the NEW tag, the red dot or no mark. Unlike the
 * feature grid, it fetches its SharedPreferences itself in the constructor and reads them without
 * a null check.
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
import com.landano.zhinengtoubao.bean.homeicon.HomeIconBean3;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;

import java.util.List;

/**
 * 首页活动宫格：活动图、标题和更新提示。
 * 与功能宫格相同，链接中参数 v 与点击时存下的 "activeRedPoint" + 位置比较：
 * 从未点过显示 NEW，点过但之后又更新显示小红点。
 */
public class HomeBannerBottomAdapter extends BaseAdapter {
    private static final String KEY_RED_POINT = "activeRedPoint";

    private ViewHolder holder;
    private Context mContext;
    private List<HomeIconBean3> mList;
    private SharedPreferences mPreferences;

    public HomeBannerBottomAdapter(Context context, List<HomeIconBean3> list) {
        mContext = context;
        mList = list;
        // MainExhibitionFragment 也用这份 SharedPreferences 存点击时间
        mPreferences = MyAppManager.getMyApp().getSharedPre(context);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_banner_bottom, null);
            holder = new ViewHolder();
            holder.iv = (SimpleDraweeView) convertView.findViewById(R.id.iv_home_banner_bottom);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_home_banner_bottom);
            holder.redPoint = convertView.findViewById(R.id.iv_red_point);
            holder.newTag = convertView.findViewById(R.id.iv_new);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomeIconBean3 bean = mList.get(i);
        holder.tvTitle.setText(bean.getTitle());
        String url = HttpUrlUtils.getImgUrl(bean.getImageUrl());
        if (url != null) {
            // Only a non-null URL from HttpUrlUtils.getImgUrl is loaded into the image view.
            holder.iv.setImageURI(Uri.parse(url));
        }

        String newTime = bean.getPageUrl() != null ? MyAppManager.getMyApp().getTimes(bean.getPageUrl()) : null;
        // A missing key reads as the empty string, which is what marks an item as never clicked.
        String oldTime = mPreferences.getString(KEY_RED_POINT + i, "");
        // Both marks are hidden first, so a reused row does not keep the mark of the cell it
        // showed before.
        holder.newTag.setVisibility(View.GONE);
        holder.redPoint.setVisibility(View.GONE);
        // A null link time shows no mark. With stored "" and link time "8" the NEW tag shows; with
        // stored "6" the dot shows; with stored "8" neither shows.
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
