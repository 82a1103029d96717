/*
 * Lists a lecturer's video and audio items, with an optional header view placed above them. When a
 * header is present, the header takes adapter position 0, so every item position is shifted down
 * by one. getItemCount, getItemViewType, onBindViewHolder and the click handler each apply that
 * shift, so all four must agree. Each item row shows cover, title, duration, play and comment
 * counts, an exclusive badge, a video or audio icon and the time since upload. A tap on a row
 * reaches one listener.
 */
package com.landano.zhinengtoubao.adapter.champion;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.VideoBean;
import com.landano.zhinengtoubao.util.NumUtils;

import java.util.List;

public class ChampionLecturerMediaAdapter extends RecyclerView.Adapter {
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_ITEM = TYPE_HEAD + 1;
    /**
     * Null means no header; set only through addHeadView.
     */
    private View mHeadView;
    private List<VideoBean> mList;
    private OnItemClickListener itemListener;

    public ChampionLecturerMediaAdapter(List<VideoBean> mList) {
        this.mList = mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEAD:
                // The view passed to addHeadView is wrapped as it is; it is not inflated here.
                holder = new HeadViewHolder(mHeadView);
                break;
            case TYPE_ITEM:
                View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_lecturer, null);
                holder = new MediaViewHolder(root);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header every position is an item; with one, only position 0 is the header.
        if (mHeadView == null) {
            return TYPE_ITEM;
        } else if (position == 0) {
            return TYPE_HEAD;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEAD:
                break;
            case TYPE_ITEM:
                int pos;
                // Turns the adapter position into a list index: with a header, adapter position 3
                // binds mList.get(2).
                if (mHeadView != null) {
                    pos = position-1;
                } else {
                    pos = position;
                }
                VideoBean video = mList.get(pos);
                MediaViewHolder viewHolder = (MediaViewHolder) holder;
                //配置专属图标
                if (video.isPlayType()) {
                    viewHolder.ivExclusive.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivExclusive.setVisibility(View.GONE);
                }
                //配置音频或视频图标
                if (video.getVideoType() == 1) {
                    viewHolder.ivType.setImageResource(R.drawable.media_icon_video);
                } else {
                    viewHolder.ivType.setImageResource(R.drawable.media_icon_voice);
                }
                //配置播放量和评论量
                viewHolder.tvPlayCount.setText(NumUtils.getCount(video.getPlayCount()));
                viewHolder.tvCommentCount.setText(NumUtils.getCount(video.getCommentCount()));
                //配置发布时间
                long uploadTime;
                // The upload time is a numeric string parsed with Long.parseLong, which throws
                // NumberFormatException on text that is not a number. A null time becomes 0, so
                // the elapsed value passed on equals the current time.
                if (video.getUploadTime() != null) {
                    uploadTime = Long.parseLong(video.getUploadTime());
                } else {
                    uploadTime = 0;
                }
                long currentTime = System.currentTimeMillis();
                // NumUtils.formatTime gets the elapsed milliseconds together with the current
                // time.
                viewHolder.tvCreateTime.setText(NumUtils.formatTime(currentTime - uploadTime, currentTime));
                //配置视频时长和标题
                viewHolder.tvDuration.setText(video.getDurationTime());
                viewHolder.tvTitle.setText(video.getTitle());
                viewHolder.ivIcon.setImageURI(Uri.parse(video.getCoverImageUrl()));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one row: 5 videos plus a header gives 6.
        if (mHeadView == null) {
            return mList.size();
        }
        return mList.size() + 1;
    }

    /**
     * Only stores the view and notifies nothing, so it has no effect until the RecyclerView next
     * asks for counts and types.
     */
    public void addHeadView(View headView) {
        mHeadView = headView;
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    class MediaViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlContainer;
        SimpleDraweeView ivIcon;
        ImageView ivTicket;
        ImageView ivType;
        ImageView ivExclusive;
        TextView tvDuration;
        TextView tvTitle;
        TextView tvPlayCount;
        TextView tvCommentCount;
        TextView tvCreateTime;

        public MediaViewHolder(View itemView) {
            super(itemView);
            rlContainer = (RelativeLayout) itemView.findViewById(R.id.rl_video_item_box);
            ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_video_icon);
            ivTicket = (ImageView) itemView.findViewById(R.id.iv_video_ticket);
            ivType = (ImageView) itemView.findViewById(R.id.iv_media_type);
            ivExclusive = (ImageView) itemView.findViewById(R.id.iv_video_exclusive);
            tvDuration = (TextView) itemView.findViewById(R.id.tv_video_duration);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_video_title);
            tvPlayCount = (TextView) itemView.findViewById(R.id.tv_video_play_count);
            tvCommentCount = (TextView) itemView.findViewById(R.id.tv_video_comment_count);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_video_create_time);
            // The position is read at tap time and shifted by one when a header exists to pick the
            // bean. The listener still receives the unshifted adapter position: with a header,
            // tapping adapter position 3 passes mList.get(2) and 3.
            rlContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        int pos;
                        if (mHeadView != null) {
                           pos = MediaViewHolder.this.getPosition()-1;
                        } else {
                            pos = MediaViewHolder.this.getPosition();
                        }
                        itemListener.onItemClick(mList.get(pos), MediaViewHolder.this.getPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(VideoBean video, int position);
    }
}
