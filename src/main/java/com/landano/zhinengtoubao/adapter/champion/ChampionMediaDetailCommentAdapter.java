/*
 * Feeds a RecyclerView with comment rows, optionally preceded by one header view supplied by the
 * caller. When a header is set, every adapter position is shifted by one: position 0 is the header
 * and position p maps to list index p-1, and getItemCount, getItemViewType, getItem and the praise
 * click handler all apply this same offset. Each comment row shows the commenter's photo, name,
 * text, time, like count and liked state, plus a marker when the commenter's user id equals the
 * lecturer id given at construction. Tapping the praise area hands the bean and both positions to
 * the registered listener.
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
import com.landano.zhinengtoubao.bean.champion.CommentBean;
import com.landano.zhinengtoubao.util.NumUtils;

import java.util.List;

/**
 * 冠军言论-视频详情-评论列表Adapter
 */
public class ChampionMediaDetailCommentAdapter extends RecyclerView.Adapter {

    private static final int TYPE_NORMAL = 0;
    /**
     * Header rows get a separate type value (1) so RecyclerView pools their holders apart from
     * comment holders.
     */
    private static final int TYPE_HEAD = TYPE_NORMAL+1;

    private List<CommentBean> mList;
    /**
     * Compared with each comment's user id to decide whether the lecturer marker is shown.
     */
    private int lecturerId;
    private OnItemClickListener mListener;
    /**
     * Null means no header; when non-null, every position-to-index mapping subtracts one.
     */
    private View mHeadView;

    public ChampionMediaDetailCommentAdapter(List<CommentBean> list,int lecturerId) {
        this.mList = list;
        this.lecturerId =lecturerId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mViewHolder = null;
        switch (viewType) {
            case TYPE_NORMAL:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_champion_media_detail_comment, null);
                mViewHolder = new CommentViewHolder(view);
                break;
            case TYPE_HEAD:
                // Only position 0 can have this type, so the single header view instance is
                // wrapped directly instead of inflated.
                mViewHolder = new HeadViewHolder(mHeadView);
                break;
        }
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Header rows are left untouched here because their content belongs to the caller's view.
        int itemType = getItemViewType(position);
        if (itemType == TYPE_NORMAL) {

            CommentBean bean = (CommentBean) getItem(position);
            CommentViewHolder mViewHolder = (CommentViewHolder) viewHolder;
            mViewHolder.sdvIcon.setImageURI(Uri.parse(bean.getPhoto()));
            mViewHolder.tvName.setText(bean.getName());
            mViewHolder.tvComment.setText(bean.getComment());
            mViewHolder.tvTime.setText(bean.getPublishTime());
            // The raw like count goes through NumUtils.getCount before display.
            mViewHolder.tvPraiseCount.setText(NumUtils.getCount(bean.getClickLikeCount()));
            if (bean.isClikckLike()) {
                mViewHolder.ivPraise.setImageResource(R.drawable.praise_is);
            } else {
                mViewHolder.ivPraise.setImageResource(R.drawable.praise_no);
            }
            // Both branches set visibility because a recycled holder may still carry the marker
            // state of the row it showed before.
            if(lecturerId ==bean.getUserId()){
                mViewHolder.ivCome.setVisibility(View.VISIBLE);
            }else{
                mViewHolder.ivCome.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Example: with a header, position 3 reads mList index 2; without one, it reads index 3.
     */
    private Object getItem(int position) {
        CommentBean bean;
        if (mHeadView != null)
            bean = mList.get(position - 1);
        else
            bean = mList.get(position);
        return bean;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only while a header exists, is a header row.
        return mHeadView != null && position == 0 ? TYPE_HEAD : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // Example: 5 comments with a header give 6 rows.
        return mHeadView != null ? mList.size() + 1 : mList.size();
    }


    /**
     * Only stores the view; no notify call is made, so the header shows once the adapter next
     * recomputes its items.
     */
    public void addHeadView(View headView) {
        this.mHeadView = headView;
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView sdvIcon;
        TextView tvName;
        TextView tvTime;
        TextView tvComment;
        TextView tvPraiseCount;
        RelativeLayout rlPraise;
        ImageView ivPraise;
        ImageView ivCome;

        public CommentViewHolder(View itemView) {
            super(itemView);
            sdvIcon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
            tvPraiseCount = (TextView) itemView.findViewById(R.id.tv_praise_count);
            rlPraise = (RelativeLayout) itemView.findViewById(R.id.rl_praise);
            ivPraise = (ImageView) itemView.findViewById(R.id.iv_praise);
            ivCome = (ImageView) itemView.findViewById(R.id.iv_lecturer_come);
            rlPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        int position;
                        // Same offset as getItem, so the listener receives the list index of the
                        // tapped comment.
                        if (mHeadView != null)
                            position = getPosition() - 1;
                        else
                            position = getPosition();
                        // Example: with a header, a tap at adapter position 4 reports list index 3
                        // and adapter position 4, letting the caller update the bean and refresh
                        // that exact row.
                        mListener.OnPraise(mList.get(position), position, getPosition());
                    }
                }
            });
        }

    }


    public interface OnItemClickListener {
        void OnPraise(CommentBean bean, int position, int adapterPosition);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
