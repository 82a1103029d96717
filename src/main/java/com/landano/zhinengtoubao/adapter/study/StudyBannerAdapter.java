/*
 * Feeds a looping banner flow in which each page is an item_study_banner image view. The picture
 * comes from the StudyBanner at the page's position modulo the banner count, and the banner's
 * title becomes the view's content description. getCount, getItem and getView share that modulo
 * mapping, so the large positions the flow uses land on real banners.
 */
package com.landano.zhinengtoubao.adapter.study;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.study.StudyBanner;

import java.util.List;

/**
 * 学习中心--顶部banner的适配器 (ViewFlow)
 * <p>
 * With more than one banner the count is endless so the flow can loop (MainStudyFragment starts
 * it at 3000); position modulo the banner count picks the picture. A single banner is shown once.
 */
public class StudyBannerAdapter extends BaseAdapter {

    private Context context;
    private List<StudyBanner> list;

    public StudyBannerAdapter(Context context, List<StudyBanner> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives no pages, and an empty one gives none too, through size() below.
        if (list == null) {
            return 0;
        }
        // Example: with 3 banners the count is Integer.MAX_VALUE, and position 3001 gives 3001 % 3
        // = 1, the second banner.
        return list.size() > 1 ? Integer.MAX_VALUE : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position % list.size());
    }

    @Override
    public long getItemId(int position) {
        // The raw position is the id, so one banner gets many ids as the flow loops.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_study_banner, null);
            holder.sdvBanner = (SimpleDraweeView) convertView.findViewById(R.id.sdv_study_banner);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StudyBanner bean = list.get(position % list.size());
        if (bean.getImageUrl() != null) {
            holder.sdvBanner.setImageURI(Uri.parse(bean.getImageUrl()));
        } else {
            holder.sdvBanner.setImageURI((Uri) null);
        }
        holder.sdvBanner.setContentDescription(bean.getTitle());
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView sdvBanner;
    }
}
