/*
 * Lists the user's own published media, with an optional header view at adapter position 0 ahead
 * of the VideoBean rows. Whether mHeadView is set drives getItemCount, getItemViewType and the
 * index shift in binding and clicks. With a header, every row's list index is its adapter position
 * minus one. Each row shows play and comment counts, time since upload, duration, title and cover,
 * plus a delete icon only for type-2 media. Taps on the row and on that delete icon go to separate
 * listeners, each given the bean and the raw adapter position.
 */
package com.landano.zhinengtoubao.adapter.my;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.VideoBean;
import com.landano.zhinengtoubao.util.NumUtils;

import java.util.List;

public class MyIssueAdapter extends RecyclerView.Adapter{

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_ITEM = 1;

    private List<VideoBean> mList;
    private OnDeleteClickListener deleteListener;
    private OnItemClickListener itemListener;
    /**
     * Header row; null means no header. It is read on each count, type and click call, so setting
     * it changes the indexing at once.
     */
    private View mHeadView;

    public MyIssueAdapter(List<VideoBean> list){
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case TYPE_HEAD:
                // Wraps the caller-supplied header view rather than inflating a layout.
                holder = new HeadViewHolder(mHeadView);
                break;
            case TYPE_ITEM:
                View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_lecturer, null);
                holder = new MediaViewHolder(convertView);
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only when one is set; otherwise every position is a media row.
        return mHeadView != null && position == 0 ? TYPE_HEAD : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int posit) {
        int type = getItemViewType(posit);
        switch (type){
            case TYPE_HEAD:
                break;
            case TYPE_ITEM:
                // Example: with a header, adapter position 3 maps to mList index 2; without one,
                // the two are equal.
                int position = posit;
                if (mHeadView != null){
                    position = posit - 1;
                }

                VideoBean bean = mList.get(position);
                MediaViewHolder holder = (MediaViewHolder) viewHolder;

                if (bean.isPlayType()){
                    holder.ivExclusive.setVisibility(View.VISIBLE);
                }else {
                    holder.ivExclusive.setVisibility(View.GONE);
                }

                // Any type other than 1, including 0, gets the voice icon.
                if (bean.getVideoType() == 1){
                    holder.ivType.setImageResource(R.drawable.media_icon_video);
                }else {
                    holder.ivType.setImageResource(R.drawable.media_icon_voice);
                }

                holder.tvPlayCount.setText(NumUtils.getCount(bean.getPlayCount()));
                holder.tvCommentCount.setText(NumUtils.getCount(bean.getCommentCount()));
                // The upload time is parsed only when it is non-null; it must then hold a decimal
                // millisecond count, or parseLong throws NumberFormatException.
                long time = 0;
                if (bean.getUploadTime() != null){
                    time = Long.parseLong(bean.getUploadTime());
                }

                // The elapsed time is now minus upload time. With no upload time, time stays 0 and
                // the elapsed value equals nowTime.
                long nowTime = System.currentTimeMillis();
                holder.tvCreateTime.setText(NumUtils.formatTime((nowTime - time), nowTime));

                // Only type-2 media show the delete icon, so only those rows can fire
                // onDeleteClick.
                if (bean.getVideoType() == 2){
                    holder.ivDelete.setVisibility(View.VISIBLE);
                }else {
                    holder.ivDelete.setVisibility(View.GONE);
                }

                holder.tvDuration.setText(bean.getDurationTime());
                holder.tvTitle.setText(bean.getTitle());

                holder.ivIcon.setImageURI(Uri.parse(bean.getCoverImageUrl()));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header when it is set.
        return mHeadView == null ? mList.size() : mList.size() + 1;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener){
        deleteListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        itemListener = listener;
    }

    /**
     * Sets or replaces the single header view; nothing here notifies the adapter, so the caller
     * must refresh the list for the change to show.
     */
    public void addHeadView(View view){
        mHeadView = view;
    }

    class HeadViewHolder extends RecyclerView.ViewHolder{

        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    class MediaViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rvContainer;
        ImageView ivIcon;
        ImageView ivTicket;
        ImageView ivType;
        ImageView ivExclusive;
        ImageView ivDelete;
        TextView tvDuration;
        TextView tvTitle;
        TextView tvPlayCount;
        TextView tvCommentCount;
        TextView tvCreateTime;

        public MediaViewHolder(View itemView) {
            super(itemView);
            rvContainer = (RelativeLayout) itemView.findViewById(R.id.rl_video_item_box);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_video_icon);
            ivTicket = (ImageView) itemView.findViewById(R.id.iv_video_ticket);
            ivType = (ImageView) itemView.findViewById(R.id.iv_media_type);
            ivExclusive = (ImageView) itemView.findViewById(R.id.iv_video_exclusive);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_video_delete);
            tvDuration = (TextView) itemView.findViewById(R.id.tv_video_duration);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_video_title);
            tvPlayCount = (TextView) itemView.findViewById(R.id.tv_video_play_count);
            tvCommentCount = (TextView) itemView.findViewById(R.id.tv_video_comment_count);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_video_create_time);

            // Both click handlers subtract one when a header is set, to index mList. The listener
            // still receives the unshifted getPosition(), so callers get the adapter position, not
            // the list index.
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null){
                        int position = getPosition();
                        if (mHeadView != null){
                            position = getPosition() - 1;
                        }
                        deleteListener.onDeleteClick(mList.get(position), getPosition());
                    }
                }
            });

            rvContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null){
                        Log.e("tag", "position = " + getPosition());
                        int position = getPosition();
                        if (mHeadView != null){
                            position = getPosition() - 1;
                        }
                        itemListener.onItemClick(mList.get(position), getPosition());
                    }
                }
            });
        }
    }

    public interface OnDeleteClickListener{
        void onDeleteClick(VideoBean bean, int position);
    }

    public interface OnItemClickListener{
        void onItemClick(VideoBean bean, int position);
    }
}
