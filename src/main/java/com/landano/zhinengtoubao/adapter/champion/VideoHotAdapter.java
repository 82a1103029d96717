/*
 * Binds a VideoBean list to rows of item_video, one bean per row. Each row shows a media-type
 * icon, badges for exclusive and paid items, duration, title, lecturer, play count and a cover
 * image. Play-count text comes from NumUtils.getCount. Inflated rows are reused through a
 * ViewHolder kept in each row's tag, so each field that is bound is set on every call to keep
 * recycled rows from showing stale data.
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
import com.landano.zhinengtoubao.util.NumUtils;

import java.util.List;

public class VideoHotAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Holds only the holder of the row bound last; it is overwritten on each getView call.
     */
    private ViewHolder mViewHolder;

    /**
     * The caller's list itself is kept, so the caller's later edits show up after
     * notifyDataSetChanged.
     */
    private List<VideoBean> mList;

    public VideoHotAdapter(Context context, List<VideoBean> list) {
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
        // A new row is inflated and its views looked up once; a recycled row gets them back from
        // its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video, null);
            mViewHolder = new ViewHolder();

            mViewHolder.ivRank = (ImageView) convertView.findViewById(R.id.iv_video_rank);
            mViewHolder.tvRank = (TextView) convertView.findViewById(R.id.tv_video_rank);
            mViewHolder.ivIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_video_icon);
            mViewHolder.ivExclusive = (ImageView) convertView.findViewById(R.id.iv_video_exclusive);
            mViewHolder.ivPayed = (ImageView) convertView.findViewById(R.id.iv_video_payed);
            mViewHolder.tvDuration = (TextView) convertView.findViewById(R.id.tv_video_duration);
            mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_video_title);
            mViewHolder.tvLecturer = (TextView) convertView.findViewById(R.id.tv_video_lecturer);
            mViewHolder.tvPlayCount = (TextView) convertView.findViewById(R.id.tv_video_play_count);
            mViewHolder.ivPlayCount = (ImageView) convertView.findViewById(R.id.iv_video_play_count);
            mViewHolder.ivMediaType = (ImageView) convertView.findViewById(R.id.iv_media_type);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        VideoBean bean = mList.get(position);

        // A videoType of 1 picks the video icon; any other value picks the voice icon.
        if (bean.getVideoType() == 1) {
            mViewHolder.ivMediaType.setImageResource(R.drawable.media_icon_video);
        } else {
            mViewHolder.ivMediaType.setImageResource(R.drawable.media_icon_voice);
        }

        // Both badges are set in each branch, since a recycled row may still show a badge from its
        // previous bean.
        if (bean.isPlayType()) {
            mViewHolder.ivExclusive.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.ivExclusive.setVisibility(View.GONE);
        }

        if (bean.isPurchase()) {
            mViewHolder.ivPayed.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.ivPayed.setVisibility(View.GONE);
        }

        mViewHolder.tvDuration.setText(bean.getDurationTime());
        mViewHolder.tvTitle.setText(bean.getTitle());
        mViewHolder.tvLecturer.setText(bean.getLecturerName());
        // Formatting is left to NumUtils.getCount rather than the inline 亿/万 rounding used by the
        // other two adapters.
        mViewHolder.tvPlayCount.setText(NumUtils.getCount(bean.getPlayCount()));
        // The cover URL is parsed into a Uri and handed to the Fresco view to load.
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
        ImageView ivRank;
        ImageView ivMediaType;
        TextView tvRank;
        TextView tvDuration;
        TextView tvTitle;
        TextView tvLecturer;
        TextView tvPlayCount;
        ImageView ivPlayCount;
    }
}
