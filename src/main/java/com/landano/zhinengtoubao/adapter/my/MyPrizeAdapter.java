/*
 * Shows the user's prizes from a MyPrizeBean list, one row each with image, name, formatted
 * creation time and a state label. The label's look comes from the bean's isExchange string:
 * "true" gives the activated style, and anything else the not-activated style. Tapping the label
 * calls OnActivateListener only while isExchange is exactly "false", passing the position and
 * bean.
 */
package com.landano.zhinengtoubao.adapter.my;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.my.MyPrizeBean;
import com.landano.zhinengtoubao.util.TimeUtils;

import java.util.List;

public class MyPrizeAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<MyPrizeBean> list;
    private OnActivateListener mListener;

    public MyPrizeAdapter(Context context,List<MyPrizeBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_my_prize_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyPrizeBean bean = list.get(position);
        MyViewHolder holder = (MyViewHolder) viewHolder;
        holder.ivPrize.setImageURI(Uri.parse(bean.getImgUrl()));
        holder.tvPrizeName.setText(bean.getPrizeName());
        // The creation time in milliseconds is turned into display text by TimeUtils before it is
        // shown.
        String data = TimeUtils.millisecondToDateTimeSeconds(bean.getCreateTimeLong());
        holder.tvPrizeTime.setText(data);
        holder.tvPrizeState.setText(bean.getPrizeType());
        // getIsExchange must not be null here, since equals is called on it. Both branches set
        // text, background and color, so recycled rows carry no stale styling.
        if (bean.getIsExchange().equals("true")){
            holder.tvPrizeState.setText("已激活");
            holder.tvPrizeState.setBackgroundResource(R.drawable.me_prize_bg2);
            holder.tvPrizeState.setTextColor(context.getResources().getColor(R.color.my_introuce_font_color));
        }else {
            holder.tvPrizeState.setText("未激活");
            holder.tvPrizeState.setBackgroundResource(R.drawable.me_prize_bg);
            holder.tvPrizeState.setTextColor(context.getResources().getColor(R.color.home_title));
        }

    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the row's place rather than the prize.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView ivPrize;
        TextView tvPrizeName;
        TextView tvPrizeTime;
        TextView tvPrizeState;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivPrize = (ImageView) itemView.findViewById(R.id.iv_prize);
            tvPrizeName = (TextView) itemView.findViewById(R.id.tv_prize_name);
            tvPrizeTime = (TextView) itemView.findViewById(R.id.tv_prize_time);
            tvPrizeState = (TextView) itemView.findViewById(R.id.tv_prize_state);

            tvPrizeState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null){
                        // Because this check needs exactly "false", a value that is neither "true"
                        // nor "false" shows as not activated yet ignores taps. getPosition is read
                        // at tap time, so it reflects the row's current index.
                        if (list.get(getPosition()).getIsExchange().equals("false")) {
                            mListener.OnActivate(getPosition(), list.get(getPosition()));
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; null disables activation callbacks.
     */
    public void setOnActivateListener(OnActivateListener listener){
        mListener = listener;
    }

    public interface OnActivateListener{
        void OnActivate(int position, MyPrizeBean bean);
    }
}
