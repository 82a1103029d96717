/*
 * Lists reward amounts and tracks a single selected entry, starting at index 0. The selected
 * position gets its own view type, so onCreateViewHolder inflates a different layout for it. A tap
 * on an amount stores its position and calls notifyDataSetChanged, which makes every row's type be
 * recomputed so the highlighted layout moves to the new row, then reports the position and bean to
 * the listener. getSelected returns the bean at the stored index.
 */
package com.landano.zhinengtoubao.adapter.champion;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.champion.RewardInfoBean;

import java.util.List;

/**
 * 冠军言论-视频详情-打赏Adapter
 */
public class MediaRewardAdapter extends RecyclerView.Adapter {

    /**
     * The two type values are 0x111 and 0x112; they only need to differ from each other.
     */
    private static final int TYPE_NORMAL = 0x111;
    private static final int TYPE_SELECT = TYPE_NORMAL + 1;

    private List<RewardInfoBean> mList;
    private OnItemClickListener mListener;
    /**
     * Starts at 0, so the first amount is selected before any tap; getSelected needs mList to hold
     * an item at this index.
     */
    private int selectPosition =0;

    public MediaRewardAdapter(List<RewardInfoBean> list) {
        this.mList = list;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Type is chosen by position, so the same bean gets a different layout as soon as
        // selectPosition changes.
        if (selectPosition == position) {
            type = TYPE_SELECT;
        } else {
            type = TYPE_NORMAL;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        switch (viewType) {
            case TYPE_NORMAL:

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_reward, null);
                break;
            case TYPE_SELECT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_reward_select, null);
                break;
        }

        MyViewHolder mViewHolder = new MyViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        MyViewHolder mViewHolder = (MyViewHolder) viewHolder;
        RewardInfoBean bean = mList.get(position);
        // Shows the amount with a currency sign in front.
        mViewHolder.tvReward.setText("￥"+bean.getMoney());


    }

    @Override
    public int getItemCount() {

        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvReward;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvReward =(TextView) itemView.findViewById(R.id.tv_reward_money);
            tvReward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is stored before the refresh so getItemViewType sees the new
                    // selection when rows are rebound.
                    selectPosition =getPosition();
                    notifyDataSetChanged();
                    if (mListener != null) {
                        // The listener receives the new index together with its bean from mList.
                        mListener.onItemClick(selectPosition, mList.get(selectPosition));
                    }
                }
            });
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, RewardInfoBean bean);
    }

    /**
     * Reads mList at the current selectPosition, which is 0 until the user taps an amount.
     */
    public RewardInfoBean getSelected(){
        return mList.get(selectPosition);
    }
}
