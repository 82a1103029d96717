/*
 * Shows a mixed search and history list where each element of one shared List<Object> is either a
 * ChampionLecturerBean or a VideoBean. The element's runtime class picks both the row layout and
 * the binding code. getItemViewType maps the class to a view type, onCreateViewHolder inflates the
 * matching row, and onBindViewHolder casts the same element back to fill it. Once setSelectStr has
 * a non-empty string, characters of that string are tinted in video titles and lecturer names as
 * they are bound. Row taps reach the registered OnItemClickListener with the bean at the tapped
 * position.
 */
package com.landano.zhinengtoubao.adapter.champion;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.VideoBean;
import com.landano.zhinengtoubao.bean.champion.ChampionLecturerBean;
import com.landano.zhinengtoubao.util.NumUtils;

import java.util.List;

/**
 * 视频搜索与记录列表adapter
 */

public class VideoSearchHistoryAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder, so a new row kind needs a case in all three places.
     */
    private static final int TYPE_LECTURER = 0;
    private static final int TYPE_MEDIA = 1;

    private Context mContext;
    /**
     * The caller's list is held, not copied, so later changes to it show up in the rows. It may
     * hold only ChampionLecturerBean or VideoBean elements, since the bind and click code casts to
     * those two types.
     */
    private List<Object> mList;
    /**
     * Search text used by setTextWithColor; null or empty turns highlighting off.
     */
    private String selectStr;

    private OnItemClickListener mListener;

    public interface  OnItemClickListener{
        void onMediaItemClick(VideoBean bean);
        void onLecturerItemClick(ChampionLecturerBean bean);
    }

    public VideoSearchHistoryAdapter(Context context, List<Object> list){
        mContext = context;
        mList = list;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever it moves in the list.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType){
            case TYPE_LECTURER:
                View lecturerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_search_lecturer, null);
                return new LecturerViewHolder(lecturerView);
            case TYPE_MEDIA:
                View mediaView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video, null);
                return new MediaViewHolder(mediaView);
        }
        // Not reached in practice, because getItemViewType only ever returns TYPE_LECTURER or
        // TYPE_MEDIA.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        switch (type){
            case TYPE_LECTURER:
                LecturerViewHolder lViewHolder = (LecturerViewHolder) viewHolder;
                ChampionLecturerBean lBean = (ChampionLecturerBean) mList.get(position);
                lViewHolder.tvName.setText(lBean.getName());
                lViewHolder.tvId.setText(lBean.getUserCode());
                // The long counts are narrowed to int before formatting, so values beyond the int
                // range would wrap.
                lViewHolder.tvIssueCount.setText(NumUtils.getCount((int)lBean.getPublishCount()));
                lViewHolder.tvFansCount.setText(NumUtils.getCount((int)lBean.getFans()));
                lViewHolder.tvHoner.setText(lBean.getHonor());
                // Visibility is set in both branches because holders are recycled and would
                // otherwise keep the previous row's state.
                if (lBean.isFourmAuth()){
                    lViewHolder.ivGold.setVisibility(View.VISIBLE);
                }else {
                    lViewHolder.ivGold.setVisibility(View.GONE);
                }

                lViewHolder.ivIcon.setImageURI(Uri.parse(lBean.getPicUrl()));
                break;
            case TYPE_MEDIA:
                MediaViewHolder mViewHolder = (MediaViewHolder) viewHolder;
                VideoBean bean = (VideoBean) mList.get(position);
                if (bean.isPlayType()){
                    mViewHolder.ivExclusive.setVisibility(View.VISIBLE);
                }else {
                    mViewHolder.ivExclusive.setVisibility(View.GONE);
                }

                // Only types 1 and 2 set an icon; any other value leaves whatever icon the
                // recycled view showed last.
                if (bean.getVideoType() == 1){
                    mViewHolder.ivType.setImageResource(R.drawable.media_icon_video);
                }else if (bean.getVideoType() == 2){
                    mViewHolder.ivType.setImageResource(R.drawable.media_icon_voice);
                }

                if (bean.isPurchase()){
                    mViewHolder.ivPayed.setVisibility(View.VISIBLE);
                }else {
                    mViewHolder.ivPayed.setVisibility(View.GONE);
                }

                mViewHolder.tvDuration.setText(bean.getDurationTime());
                mViewHolder.tvTitle.setText(bean.getTitle());

                // Highlighting reads the text back from the view, so setText must run before it;
                // the lecturer name below follows the same order.
                setTextWithColor(mViewHolder.tvTitle);

                mViewHolder.tvLecturer.setText(bean.getLecturerName());
                setTextWithColor(mViewHolder.tvLecturer);
                mViewHolder.tvPlayCount.setText(NumUtils.getCount(bean.getPlayCount()));

                mViewHolder.ivIcon.setImageURI(Uri.parse(bean.getCoverImageUrl()));

                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Starts from TYPE_MEDIA, so an element of any other class is also treated as media and
        // then fails the VideoBean cast in onBindViewHolder.
        int type = TYPE_MEDIA;
        if (mList.get(position) instanceof ChampionLecturerBean){
            type = TYPE_LECTURER;
        }else if (mList.get(position) instanceof VideoBean){
            type = TYPE_MEDIA;
        }
        return type;
    }

    private class LecturerViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rlContainer;
        SimpleDraweeView ivIcon;
        ImageView ivGold;
        TextView tvName;
        TextView tvId;
        TextView tvHoner;
        TextView tvIssueCount;
        TextView tvFansCount;

        public LecturerViewHolder(View itemView) {
            super(itemView);
            rlContainer = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_lecture_icon);
            ivGold = (ImageView) itemView.findViewById(R.id.iv_lecture_gold);
            tvName = (TextView) itemView.findViewById(R.id.tv_lecture_name);
            tvId = (TextView) itemView.findViewById(R.id.tv_lecture_id);
            tvHoner = (TextView) itemView.findViewById(R.id.tv_lecture_intro);
            tvIssueCount = (TextView) itemView.findViewById(R.id.tv_lecture_issue_count);
            tvFansCount = (TextView) itemView.findViewById(R.id.tv_lecture_fans_count);

            // mListener is read at click time, so a listener set after rows exist still receives
            // taps. getPosition gives the holder's current index into mList, and the cast assumes
            // the element there is still a lecturer.
            rlContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null){
                        mListener.onLecturerItemClick((ChampionLecturerBean) mList.get(getPosition()));
                    }
                }
            });
        }
    }

    private class MediaViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rlContainer;
        SimpleDraweeView ivIcon;
        ImageView ivTicket;
        ImageView ivType;
        ImageView ivExclusive;
        ImageView ivPayed;
        TextView tvDuration;
        TextView tvTitle;
        TextView tvLecturer;
        TextView tvPlayCount;

        public MediaViewHolder(View itemView) {
            super(itemView);
            rlContainer = (RelativeLayout) itemView.findViewById(R.id.rl_video_item_box);
            ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_video_icon);
            ivTicket = (ImageView) itemView.findViewById(R.id.iv_video_ticket);

            ivExclusive = (ImageView) itemView.findViewById(R.id.iv_video_exclusive);
            ivPayed = (ImageView) itemView.findViewById(R.id.iv_video_payed);
            tvDuration = (TextView) itemView.findViewById(R.id.tv_video_duration);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_video_title);
            tvLecturer = (TextView) itemView.findViewById(R.id.tv_video_lecturer);
            tvPlayCount = (TextView) itemView.findViewById(R.id.tv_video_play_count);
            ivType = (ImageView) itemView.findViewById(R.id.iv_media_type);

            rlContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null){
                        mListener.onMediaItemClick((VideoBean) mList.get(getPosition()));
                    }
                }
            });

        }
    }

    public void setSelectStr(String selectStr){
        this.selectStr = selectStr;
    }

    /**
     * For each character of selectStr, colors only its first occurrence in the view's current text
     * with the under_line color, then puts the result back as a spannable. Example: selectStr "ab"
     * with text "cabab" colors indexes 1 and 2 only. A repeated character in selectStr sets a
     * second span on the same index. Does nothing when selectStr is null or empty.
     */
    public void setTextWithColor(TextView textView){
        if (selectStr != null && !"".equals(selectStr)) {
            String text = textView.getText().toString();
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            for (char c: selectStr.toCharArray()) {
                if (text.contains(""+c)) {
                    int i = text.indexOf(c);
                    builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.under_line))
                            , i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(builder);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops click callbacks.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

}
