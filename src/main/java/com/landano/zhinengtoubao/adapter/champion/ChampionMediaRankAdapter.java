/*
 * Renders a ListView of VideoBean entries as a ranking, with the rank taken from the row index.
 * getView reuses row views through a holder kept in the view tag, then shows a medal image for the
 * first three indexes and a generic image for the rest, the 1-based rank number, a media-type
 * icon, purchase and exclusive badges, duration, title, lecturer and cover image. The play-count
 * views of the shared item layout are hidden in this list. The list passed in is stored as the
 * same instance, so changes to it appear after the adapter is notified.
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

/**
 * 冠军言论排名页面Adapter
 */
public class ChampionMediaRankAdapter extends BaseAdapter {

    private List<VideoBean> mList;
    private Context mContext;
    /**
     * Holds the holder of the row currently being bound; it is reassigned on every getView call.
     */
    private ViewHolder mViewHolder;

    public ChampionMediaRankAdapter(Context context, List<VideoBean> list) {
        this.mContext = context;
        this.mList = list;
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
        // The row index doubles as the id, so ids follow positions rather than items.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row inflates the layout and caches its child lookups once; a recycled row fetches
        // that holder back from its tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_video, null);
            mViewHolder = new ViewHolder();
            mViewHolder.ivRank = (ImageView) view.findViewById(R.id.iv_video_rank);
            mViewHolder.tvRank = (TextView) view.findViewById(R.id.tv_video_rank);
            mViewHolder.ivIcon = (SimpleDraweeView) view.findViewById(R.id.iv_video_icon);
            mViewHolder.ivExclusive = (ImageView) view.findViewById(R.id.iv_video_exclusive);
            mViewHolder.ivPayed = (ImageView) view.findViewById(R.id.iv_video_payed);
            mViewHolder.tvDuration = (TextView) view.findViewById(R.id.tv_video_duration);
            mViewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_video_title);
            mViewHolder.tvLecturer = (TextView) view.findViewById(R.id.tv_video_lecturer);
            mViewHolder.tvPlayCount = (TextView) view.findViewById(R.id.tv_video_play_count);
            mViewHolder.ivPlayCount = (ImageView) view.findViewById(R.id.iv_video_play_count);
            mViewHolder.ivMediaType = (ImageView) view.findViewById(R.id.iv_media_type);
            view.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) view.getTag();
        }
        VideoBean bean = mList.get(i);
        // Indexes 0, 1 and 2 get the three medal images; every later index gets the shared image
        // with its number on top.
        if(i==0){
            mViewHolder.ivRank.setImageResource(R.drawable.list_first);
            mViewHolder.ivRank.setVisibility(View.VISIBLE);
        }else if(i==1){
            mViewHolder.ivRank.setImageResource(R.drawable.list_second);
            mViewHolder.ivRank.setVisibility(View.VISIBLE);
        }else if(i==2){
            mViewHolder.ivRank.setImageResource(R.drawable.list_third);
            mViewHolder.ivRank.setVisibility(View.VISIBLE);
        }else{
            mViewHolder.ivRank.setImageResource(R.drawable.list_other);
            mViewHolder.ivRank.setVisibility(View.VISIBLE);

        }
        // Example: index 0 shows "1", index 9 shows "10".
        mViewHolder.tvRank.setText(""+(i+1));
        mViewHolder.tvRank.setVisibility(View.VISIBLE);
        // A video type of 1 shows the video icon; any other value shows the voice icon.
        if(bean.getVideoType() ==1){
            mViewHolder.ivMediaType.setImageResource(R.drawable.media_icon_video);
        }else{
            mViewHolder.ivMediaType.setImageResource(R.drawable.media_icon_voice);
        }
        // Each badge is set in both branches so a recycled row does not keep the badge of its
        // previous item.
        if(bean.isPurchase()){
            mViewHolder.ivPayed.setVisibility(View.VISIBLE);
        }else{
            mViewHolder.ivPayed.setVisibility(View.GONE);
        }
        if (bean.isPlayType()) {
            mViewHolder.ivExclusive.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.ivExclusive.setVisibility(View.GONE);
        }
        mViewHolder.tvDuration.setText(bean.getDurationTime());
        mViewHolder.tvTitle.setText(bean.getTitle());
        mViewHolder.tvLecturer.setText(bean.getLecturerName());
        // The item_video layout is also used by the choice list, which fills these views; here
        // they are hidden.
        mViewHolder.tvPlayCount.setVisibility(View.GONE);
        mViewHolder.ivPlayCount.setVisibility(View.GONE);
        mViewHolder.ivIcon.setImageURI(Uri.parse(bean.getCoverImageUrl()));
        return view;
    }

    private class ViewHolder {
        ImageView ivRank;
        TextView tvRank;
        SimpleDraweeView ivIcon;
        TextView tvDuration;
        TextView tvTitle;
        TextView tvLecturer;
        ImageView ivPlayCount;
        TextView tvPlayCount;
        ImageView ivExclusive;
        ImageView ivPayed;
        ImageView ivMediaType;
    }

}
