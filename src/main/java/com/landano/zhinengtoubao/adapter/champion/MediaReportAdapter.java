/*
 * Shows report reasons as a checkbox list and lets the user pick at most maxCount of them. The
 * chosen beans live in selectList, and onBindViewHolder derives each row's checkbox from that
 * list, so recycled rows reflect the selection and not leftover checkbox state. Taps on a row
 * container add or remove its bean and refresh that row; a pick beyond the limit does nothing.
 * getSelected exposes the selection and clearSelect empties it and rebinds every row.
 */
package com.landano.zhinengtoubao.adapter.champion;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.ReportBean;
import com.landano.zhinengtoubao.bean.champion.RewardInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 冠军言论-视频详情-举报Adapter
 */
public class MediaReportAdapter extends RecyclerView.Adapter {

    private List<ReportBean> mList;
    /**
     * Membership is checked with contains and remove, so it relies on ReportBean equality.
     */
    private List<ReportBean> selectList;
    private OnItemClickListener mListener;
    /**
     * Upper bound on selected reasons; 3 here.
     */
    private int maxCount =3;
    public MediaReportAdapter(List<ReportBean> list) {
        this.mList = list;
        this.selectList = new ArrayList<>();
        Log.e("tag", mList.size() + "size");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_report, null);
        MyViewHolder mViewHolder = new MyViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        MyViewHolder mViewHolder = (MyViewHolder) viewHolder;
        ReportBean bean = mList.get(position);
        mViewHolder.tvType.setText(bean.getType());
        // The checkbox itself ignores taps, so the only way to change state is the container click
        // that also updates selectList.
        mViewHolder.cbReport.setClickable(false);
        // Check state comes from selectList on every bind, keeping recycled rows consistent.
        mViewHolder.cbReport.setChecked(selectList.contains(bean));

    }

    @Override
    public int getItemCount() {

        int count = mList.size();
        return count;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlContainer;
        CheckBox cbReport;
        TextView tvType;

        public MyViewHolder(View itemView) {
            super(itemView);
            rlContainer = (RelativeLayout)itemView.findViewById(R.id.rl_container);
            cbReport = (CheckBox) itemView.findViewById(R.id.cb_report);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            rlContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An unchecked row is first removed from selectList and the row rebound, so
                    // the list and the box stay in step.
                    if(cbReport.isChecked()){
                        cbReport.setChecked(false);
                        selectList.remove(mList.get(getPosition()));
                        notifyItemChanged(getPosition());
                    }else{
                        // Example: with 3 reasons already picked, tapping a fourth unchecked row
                        // leaves everything unchanged.
                        if(selectList.size()<maxCount){
                            cbReport.setChecked(true);
                            selectList.add(mList.get(getPosition()));
                            notifyItemChanged(getPosition());
                        }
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
     * Returns the adapter's own list instance, so later taps change what the caller holds.
     */
    public List<ReportBean> getSelected(){
        return selectList;
    }
    public void clearSelect(){
        selectList.clear();
        notifyDataSetChanged();
    }
}
