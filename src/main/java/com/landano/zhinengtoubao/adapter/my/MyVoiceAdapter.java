/*
 * Shows local voice recordings with cover, title, duration and publish state, and overlays
 * per-recording upload progress. Upload state lives in a map keyed by recording bean that
 * changeUpload fills and onBindViewHolder reads, so a row shows its upload panel only after
 * changeUpload has been called for its bean. Row taps, long presses and publish taps go by
 * position to the listener from setOnItemClickListener, except that a publish tap is dropped while
 * that bean's upload status is 1.
 */
package com.landano.zhinengtoubao.adapter.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.LocalVoiceBean;
import com.landano.zhinengtoubao.bean.UploadData;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.NumUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：本地声音
 */
public class MyVoiceAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Held by reference; changeUpload finds rows in it by equality through contains and indexOf.
     */
    private List<LocalVoiceBean> mList;
    private OnItemClickListener mListener;
    private BitmapUtils bitmapUtils;
    /**
     * 上传声音视图显示
     */
    private Map<LocalVoiceBean, UploadData> upLoadViewMap;

    public MyVoiceAdapter(Context context, List<LocalVoiceBean> list) {
        mContext = context;
        mList = list;
        // Fetched once from MyAppManager and reused for every row's cover image.
        bitmapUtils = MyAppManager.getMyApp().getBitmapUtils();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_voice, null);
        return new VoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        VoiceViewHolder holder = (VoiceViewHolder) viewHolder;
        LocalVoiceBean bean = mList.get(index);
        bitmapUtils.display(holder.ivIcon, bean.getCoverUrl());
        holder.tvTitle.setText(bean.getTitle());

        // Non-empty text goes through Float.parseFloat into NumUtils.secToTime; null or empty
        // shows "00:00", and non-numeric text makes parseFloat throw NumberFormatException.
        if (null != bean.getDuration() && !bean.getDuration().isEmpty()) {
            holder.tvDuration.setText(NumUtils.secToTime(Float.parseFloat(bean.getDuration())));
        } else {
            holder.tvDuration.setText("00:00");
        }
        // Label taken from the bean alone; the upload block below overwrites it when the bean has
        // an upload entry.
        if (bean.isIssue()) {//已发布
            holder.tvIssue.setTextColor(mContext.getResources().getColor(R.color.text_blue_light2));
            holder.tvIssue.setBackgroundResource(R.drawable.me_voice_public_bg1);
            holder.tvIssue.setText("已发布");
        } else {//准备发布
            holder.tvIssue.setTextColor(mContext.getResources().getColor(R.color.text_blue_light2));
            holder.tvIssue.setBackgroundResource(R.drawable.me_voice_public_bg2);
            holder.tvIssue.setText("发布广播");
        }
        // Lookup relies on LocalVoiceBean equals and hashCode as the HashMap key. Hiding the panel
        // in the else branch keeps a recycled holder from showing another row's upload.
        if (null != upLoadViewMap && null != upLoadViewMap.get(mList.get(index))) { //需要上传

            UploadData upLoadData = upLoadViewMap.get(mList.get(index));

            holder.rlUpload.setVisibility(View.VISIBLE);

            // 1 greys the publish label, 2 shows it as published, 3 restores the publish label;
            // any other value leaves tvUpload with its text from the holder's previous bind and
            // the bean-based label from above.
            switch (upLoadData.getStatus()) {
                case 1:
                    holder.tvUpload.setText("正在发布");
                    holder.tvIssue.setTextColor(mContext.getResources().getColor(R.color.text_gray2));
                    holder.tvIssue.setBackgroundResource(R.drawable.me_voice_public_bg1);
                    holder.tvIssue.setText("发布广播");
                    break;
                case 2:
                    holder.tvUpload.setText("发布完成");
                    holder.tvIssue.setTextColor(mContext.getResources().getColor(R.color.text_blue_light2));
                    holder.tvIssue.setBackgroundResource(R.drawable.me_voice_public_bg1);
                    holder.tvIssue.setText("已发布");
                    break;
                case 3:
                    holder.tvUpload.setText("发布失败");
                    holder.tvIssue.setTextColor(mContext.getResources().getColor(R.color.text_blue_light2));
                    holder.tvIssue.setBackgroundResource(R.drawable.me_voice_public_bg2);
                    holder.tvIssue.setText("发布广播");
                    break;
            }
            // Skipped when max is 0 to avoid dividing by zero. The label then keeps the text last
            // bound to this holder. Progress 37 of max 120 gives 3700 / 120 = 30.83, shown as "31%".
            if (upLoadData.getMax() > 0) {
                holder.tvProgress.setText((int) Math.ceil(upLoadData.getProgress() * 100.0 / upLoadData.getMax()) + "%");
            }
            // The bar is updated even when max is 0, unlike the percent label.
            holder.progressBar.setMax(upLoadData.getMax());
            holder.progressBar.setProgress(upLoadData.getProgress());

        } else {
            holder.rlUpload.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Listeners are attached once per holder and read getPosition() on each event, so they act on
     * whatever row the holder shows at that moment.
     */
    class VoiceViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlContainer;
        RelativeLayout rlUpload;
        ImageView ivIcon;
        TextView tvTitle, tvDuration;
        TextView tvUpload, tvProgress, tvIssue;
        ProgressBar progressBar;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            rlContainer = (RelativeLayout) itemView.findViewById(R.id.rl_voice_container);
            rlUpload = (RelativeLayout) itemView.findViewById(R.id.rl_upload_container);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_voice_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_voice_title);
            tvDuration = (TextView) itemView.findViewById(R.id.tv_voice_duration);
            tvIssue = (TextView) itemView.findViewById(R.id.tv_voice_issue);
            tvUpload = (TextView) itemView.findViewById(R.id.tv_voice_submit);
            tvProgress = (TextView) itemView.findViewById(R.id.tv_voice_progress);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            rlContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(getPosition());
                    }
                }
            });
            rlContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null) {
                        mListener.onItemLongClick(getPosition());
                    }
                    // Returning true consumes the long press so the plain click listener does not
                    // also fire.
                    return true;
                }
            });
            tvIssue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The map is still null if changeUpload was never called, in which case
                        // the tap always goes through.
                        if (null != upLoadViewMap) {
                            UploadData upLoadData = upLoadViewMap.get(mList.get(getPosition()));
                            if (null != upLoadData && 1 == upLoadData.getStatus()) {
                                return;
                            }
                        }
                        mListener.onIssueClick(getPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Every position passed is the holder's adapter position, which indexes mList directly.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onIssueClick(int position);

        void onItemLongClick(int position);
    }

    /**
     * Creates the map on first use and replaces any entry for an equal bean; nothing here removes
     * entries, so once added the panel stays visible for that bean. Only the first matching row is
     * redrawn, and none when the bean is absent from mList.
     */
    public void changeUpload(LocalVoiceBean entity, UploadData uploadData) {
        if (null == upLoadViewMap) {
            upLoadViewMap = new HashMap<>();
        }
        upLoadViewMap.put(entity, uploadData);
        if (mList.contains(entity)) {
            notifyItemChanged(mList.indexOf(entity));
        }
    }
}
