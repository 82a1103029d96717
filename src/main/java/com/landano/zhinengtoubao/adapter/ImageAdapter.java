package com.landano.zhinengtoubao.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.champion.ChampionBannerBean;

import java.util.List;

/**
 * 冠军言论-精选-轮播图Adapter for the ViewFlow. With two or more banners it reports a very large
 * count and maps every position onto the list with position % size, so the pager can start in the
 * middle (setSelection) and loop both ways; the caller gives the real size to setmSideBuffer. One
 * banner is one plain page, no banners no page.
 */
public class ImageAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChampionBannerBean> mList;

    public ImageAdapter(Context context, List<ChampionBannerBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size() > 1 ? Integer.MAX_VALUE : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position % mList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_champion_banner, null);
            holder = new ViewHolder();
            holder.sdvBanner = (SimpleDraweeView) convertView.findViewById(R.id.sdv_banner);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChampionBannerBean bean = (ChampionBannerBean) getItem(position);
        if (TextUtils.isEmpty(bean.getImageUrl())) {
            holder.sdvBanner.setImageURI((Uri) null);
        } else {
            holder.sdvBanner.setImageURI(Uri.parse(bean.getImageUrl()));
        }
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView sdvBanner;
    }
}
