/*
 * Binds a VideoBean list to rows of item_video, one bean per row. Each row shows an exclusive
 * badge, a media-type icon, a paid badge, duration, title, lecturer, a play count formatted inline
 * and a cover image. Inflated rows are reused through a ViewHolder held in the row's tag. Every
 * bound field is set on each getView call so recycled rows show only the current bean's values.
 */
package com.landano.zhinengtoubao.adapter.champion;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.VideoBean;

import java.util.List;

public class VideoNormalAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Holds only the holder of the row bound last; getView overwrites it on every call.
     */
    private ViewHolder mViewHolder;

    /**
     * The caller's list is kept by reference, so changes to it appear after notifyDataSetChanged.
     */
    private List<VideoBean> mList;

    public VideoNormalAdapter(Context context, List<VideoBean> list) {
        mContext = context;
        mList = list;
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
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video, null);
            mViewHolder = new ViewHolder();

            mViewHolder.ivIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_video_icon);
            mViewHolder.ivTicket = (ImageView) convertView.findViewById(R.id.iv_video_ticket);
            mViewHolder.ivExclusive = (ImageView) convertView.findViewById(R.id.iv_video_exclusive);
            mViewHolder.ivPayed = (ImageView) convertView.findViewById(R.id.iv_video_payed);
            mViewHolder.tvDuration = (TextView) convertView.findViewById(R.id.tv_video_duration);
            mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_video_title);
            mViewHolder.tvLecturer = (TextView) convertView.findViewById(R.id.tv_video_lecturer);
            mViewHolder.tvPlayCount = (TextView) convertView.findViewById(R.id.tv_video_play_count);
            mViewHolder.ivMediaType = (ImageView) convertView.findViewById(R.id.iv_media_type);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        VideoBean bean = mList.get(position);

        // Visibility is set in both branches because the row may be recycled from a bean with a
        // different flag.
        if (bean.isPlayType()) {
            mViewHolder.ivExclusive.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.ivExclusive.setVisibility(View.GONE);
        }

        // A videoType of 1 shows the video icon; any other value shows the voice icon.
        if (bean.getVideoType()==1) {
            mViewHolder.ivMediaType.setImageResource(R.drawable.media_icon_video);
        } else {
            mViewHolder.ivMediaType.setImageResource(R.drawable.media_icon_voice);
        }

        if (bean.isPurchase()) {
            mViewHolder.ivPayed.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.ivPayed.setVisibility(View.GONE);
        }

        mViewHolder.tvDuration.setText(bean.getDurationTime());
        mViewHolder.tvTitle.setText(bean.getTitle());
        mViewHolder.tvLecturer.setText(bean.getLecturerName());

        String count;
        // Counts of at least 100000000 show in 亿, counts of at least 10000 in 万, with one decimal,
        // and smaller counts as plain digits. For 150000000: 1500000000/1e8 = 15.0, rounded 15,
        // /10.0 gives "1.5亿". For 56789: 567890/10000.0 = 56.789, rounded 57, giving "5.7万".
        if (bean.getPlayCount() >= 100000000) {
            count = Math.round(bean.getPlayCount() * 10 / 100000000.0) / 10.0 + "亿";

        } else if (bean.getPlayCount() >= 10000) {
            count = Math.round(bean.getPlayCount() * 10 / 10000.0) / 10.0 + "万";

        } else {
            count = bean.getPlayCount() + "";
        }
        mViewHolder.tvPlayCount.setText(count);
        // The cover URL is parsed into a Uri for the Fresco view to load.
        mViewHolder.ivIcon.setImageURI(Uri.parse(bean.getCoverImageUrl()));

        return convertView;
    }

    /**
     * Views found once per inflated row and stored as that row's tag.
     */
    private class ViewHolder {
        SimpleDraweeView ivIcon;
        ImageView ivExclusive;
        ImageView ivPayed;
        ImageView ivTicket;
        ImageView ivMediaType;
        TextView tvDuration;
        TextView tvTitle;
        TextView tvLecturer;
        TextView tvPlayCount;
    }
}
