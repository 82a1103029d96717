/*
 * Lists all lecturers, showing name, fan count, post count, honor text and avatar, a gold badge
 * for forum-authenticated lecturers, and a follow icon that reflects whether the lecturer is
 * followed. The last row is inflated from a separate end layout but uses the same holder, so both
 * layouts must contain the same view ids. Taps on a row's container and on its follow icon go to
 * two separate listeners. Each gets the bean and the position saved at the last bind. The follow
 * icon is hidden on the logged-in user's own entry.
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
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.util.NumUtils;

import java.util.List;

public class ChampionLecturerAllAdapter extends RecyclerView.Adapter {
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_END = TYPE_NORMAL + 1;
    private List<ChampionLecturerBean> mList;
    private OnItemClickListener mListener;
    private OnFocusClickListener focusClickListener;

    public ChampionLecturerAllAdapter(List<ChampionLecturerBean> mList) {
        this.mList = mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载布局
        RecyclerView.ViewHolder holder = null;
        View root;
        switch (viewType) {
            case TYPE_NORMAL:
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_champion_lecturer, null);
                holder = new LecturerViewHolder(root);
                break;
            case TYPE_END:
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_champion_lecturer_end, null);
                holder = new LecturerViewHolder(root);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LecturerViewHolder viewHolder = (LecturerViewHolder) holder;
        ChampionLecturerBean lecturer = mList.get(position);
        //设置名字
        viewHolder.tvName.setText(lecturer.getName());
        //设置粉丝量
        viewHolder.tvFans.setText(NumUtils.getCount((int) (lecturer.getFans())));
        //设置发帖量
        viewHolder.tvIssue.setText(NumUtils.getCount((int) (lecturer.getPublishCount())));
        //设置介绍
        viewHolder.tvIntro.setText(lecturer.getHonor());
        //设置头像
        viewHolder.ivIcon.setImageURI(Uri.parse(lecturer.getPicUrl()));

        //判断会员类型，并配置视图
        if (lecturer.isFourmAuth()) {
            viewHolder.ivGold.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivGold.setVisibility(View.GONE);
        }
        //动态修改关注图标
        if (lecturer.isAttention()) {
            viewHolder.ivFocus.setImageResource(R.drawable.attention_is_lecturer);
        } else {
            viewHolder.ivFocus.setImageResource(R.drawable.attention_no_lecturer);
        }
        // The icon is hidden only when a login record exists, the login flag is set and the user
        // id equals the lecturer id. INVISIBLE keeps the icon's space, so the row layout does not
        // shift. Every other path sets it VISIBLE again, which undoes a hide left over from
        // recycling.
        if (MyApp.getLoginInfo() != null && MyApp.isLogin) {
            if (MyApp.getLoginInfo().getUserId() == lecturer.getLecutrerId()) {
                viewHolder.ivFocus.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.ivFocus.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.ivFocus.setVisibility(View.VISIBLE);
        }
        viewHolder.position = position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last index gets the end layout: with 3 items, positions 0 and 1 are TYPE_NORMAL
        // and 2 is TYPE_END, and a one-item list shows just the end layout.
        if (position != (mList.size()-1)) {
            return TYPE_NORMAL;
        } else {
            return TYPE_END;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The holder is itself the click listener for the container and the follow icon, and it tells
     * them apart by view id in onClick.
     */
    class LecturerViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {
        RelativeLayout rlContainer;
        SimpleDraweeView ivIcon;
        ImageView ivGold;
        ImageView ivFocus;
        TextView tvName;
        TextView tvIntro;
        TextView tvIssue;
        TextView tvFans;
        /**
         * Saved by onBindViewHolder and read by onClick to look up the clicked bean.
         */
        int position;

        public LecturerViewHolder(View itemView) {
            super(itemView);
            rlContainer = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_lecture_icon);
            ivGold = (ImageView) itemView.findViewById(R.id.iv_lecture_gold);
            ivFocus = (ImageView) itemView.findViewById(R.id.iv_lecture_focus);
            tvName = (TextView) itemView.findViewById(R.id.tv_lecture_name);
            tvIntro = (TextView) itemView.findViewById(R.id.tv_lecture_intro);
            tvIssue = (TextView) itemView.findViewById(R.id.tv_lecture_issue_count);
            tvFans = (TextView) itemView.findViewById(R.id.tv_lecture_fans_count);
            rlContainer.setOnClickListener(this);
            ivFocus.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The bean is read from mList when the tap happens, at the position saved by the last
            // bind. Each listener is checked for null first, so a tap with no listener set does
            // nothing.
            switch (v.getId()) {
                case R.id.rl_container:
                    if (mListener != null) {
                        mListener.OnItemClick(mList.get(position), position);
                    }
                    break;
                case R.id.iv_lecture_focus:
                    if (focusClickListener != null) {
                        focusClickListener.OnFocusClick(mList.get(position), position);
                    }
                    break;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setOnFocusClickListener(OnFocusClickListener listener) {
        focusClickListener = listener;
    }

    public interface OnItemClickListener {
        void OnItemClick(ChampionLecturerBean lecturer, int position);
    }

    public interface OnFocusClickListener {
        void OnFocusClick(ChampionLecturerBean lecturer, int position);
    }
}
