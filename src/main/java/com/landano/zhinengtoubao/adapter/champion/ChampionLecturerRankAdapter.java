/*
 * Shows lecturers as a flat ranked list, one row per entry of mList in list order. Each bind picks
 * a badge by index, with separate images for the first three positions and a shared one for the
 * rest, and shows the 1-based rank number. The bound index is saved on the holder, and a tap on
 * the row passes the lecturer at that index and the index itself to the listener.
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
import com.landano.zhinengtoubao.bean.champion.ChampionLecturerBean;

import java.util.List;

public class ChampionLecturerRankAdapter extends RecyclerView.Adapter {

    /**
     * Kept as given; must not be null, since getItemCount calls size() on it.
     */
    private List<ChampionLecturerBean> mList;

    private OnItemClickListener mListener;

    public ChampionLecturerRankAdapter(List<ChampionLecturerBean> mList) {
        this.mList = mList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_champion_lecturer_rank, null);
        LecturerViewHolder holder = new LecturerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LecturerViewHolder viewHolder = (LecturerViewHolder) holder;
        ChampionLecturerBean bean = mList.get(position);
        // The badge follows the zero-based index: 0, 1 and 2 get their own images, any later index
        // the shared one. The number text is index + 1, so position 4 shows 5.
        switch (position) {
            case 0:
                viewHolder.ivRank.setImageResource(R.drawable.list_first);
                break;
            case 1:
                viewHolder.ivRank.setImageResource(R.drawable.list_second);
                break;
            case 2:
                viewHolder.ivRank.setImageResource(R.drawable.list_third);
                break;
            default:
                viewHolder.ivRank.setImageResource(R.drawable.list_other);
                break;
        }
        viewHolder.tvRank.setText(String.valueOf(position + 1));
        viewHolder.tvName.setText(bean.getName());
        viewHolder.tvIntro.setText(bean.getHonor());
        viewHolder.tvIssue.setText(String.valueOf(bean.getPublishCount()));
        viewHolder.tvFans.setText(String.valueOf(bean.getFans()));
        // Visibility is set in both branches because holders are reused between rows.
        if (bean.isFourmAuth()) {
            viewHolder.ivGold.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivGold.setVisibility(View.GONE);
        }
        viewHolder.ivIcon.setImageURI(Uri.parse(bean.getPicUrl()));
        // onClick reads this index to find the lecturer in mList.
        viewHolder.position = position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Receives the tapped lecturer and its index in mList.
     */
    public interface OnItemClickListener {
        void OnItemClick(ChampionLecturerBean bean, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * All rows share one layout, so every holder has the rank views as well as the lecturer views.
     */
    class LecturerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout rlContainer;
        SimpleDraweeView ivIcon;
        ImageView ivGold;
        ImageView ivRank;
        TextView tvRank;
        TextView tvName;
        TextView tvIntro;
        TextView tvIssue;
        TextView tvFans;

        int position;

        public LecturerViewHolder(View itemView) {
            super(itemView);
            rlContainer = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_lecture_icon);
            ivGold = (ImageView) itemView.findViewById(R.id.iv_lecture_gold);
            tvName = (TextView) itemView.findViewById(R.id.tv_lecture_name);
            tvIntro = (TextView) itemView.findViewById(R.id.tv_lecture_intro);
            tvIssue = (TextView) itemView.findViewById(R.id.tv_lecture_issue_count);
            tvFans = (TextView) itemView.findViewById(R.id.tv_lecture_fans_count);
            ivRank = (ImageView) itemView.findViewById(R.id.iv_rank);
            tvRank = (TextView) itemView.findViewById(R.id.tv_rank);

            rlContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_container:
                    // Only the container gets a click listener; when mListener is null, taps do
                    // nothing.
                    if (mListener != null) {
                        mListener.OnItemClick(mList.get(position), position);
                    }
                    break;
            }
        }
    }
}
