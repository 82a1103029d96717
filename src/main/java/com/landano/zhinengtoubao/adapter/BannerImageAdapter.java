/*
 * Feeds the home-page banner pager one image view per position, mapping every pager position back
 * onto the bean list so that two or more banners loop. getCount, getItem, getItemId and getView
 * all go through getRealPosition. Each view reuses a ViewHolder kept as its tag, so only the image
 * URI changes per bind.
 */
package com.landano.zhinengtoubao.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.homeicon.HomeIconBean2;
import com.landano.zhinengtoubao.util.HttpUrlUtils;

import java.util.List;

/**
 * 首页 ViewFlow 轮播图。多于一张时按循环轮播的做法给出一个很大的数量，位置对列表长度取模
 * （ViewFlow 以 setmSideBuffer 得到真实张数，setSelection(3000) 从中间开始）。
 */
public class BannerImageAdapter extends BaseAdapter {
    /**
     * Reassigned on every getView call, so it only ever points at the holder of the view being
     * bound and carries nothing between positions.
     */
    private ViewHolder holder;
    private Context mContext;
    private List<HomeIconBean2> mBannerList;

    public BannerImageAdapter(Context context, List<HomeIconBean2> bannerList) {
        mContext = context;
        mBannerList = bannerList;
    }

    @Override
    public int getCount() {
        // 一张时不循环
        if (mBannerList.size() > 1) {
            // Integer.MAX_VALUE is not a real page count; every index is reduced by
            // getRealPosition before any list access.
            return Integer.MAX_VALUE;
        }
        // One banner gives one fixed page, and an empty list gives no page at all.
        return mBannerList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBannerList.get(getRealPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return getRealPosition(position);
    }

    /**
     * 轮播位置对应的列表下标，例如 3 张图时位置 3001 对应下标 1。
     */
    private int getRealPosition(int position) {
        return position % mBannerList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_banner_image, null);
            holder = new ViewHolder();
            holder.iv = (SimpleDraweeView) convertView.findViewById(R.id.iv_banner_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomeIconBean2 bean = mBannerList.get(getRealPosition(position));
        String url = HttpUrlUtils.getImgUrl(bean.getImageUrl());
        // Only a non-null URL from HttpUrlUtils.getImgUrl is loaded; on null the image view is
        // left as it was.
        if (url != null) {
            holder.iv.setImageURI(Uri.parse(url));
        }
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView iv;
    }
}
