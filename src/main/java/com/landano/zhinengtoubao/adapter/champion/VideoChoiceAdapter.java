/*
 * Flattens a list of modules into one ListView, each module contributing getItemCount() rows. A
 * flat position is resolved by walking the modules and subtracting their sizes; the first row of
 * each module is treated as a classify header holding a MediaClassifyBean and the rest as
 * VideoBean items, which the casts in getView and onClick rely on. Both row kinds store their flat
 * position in the tag of their clickable box, and the adapter itself is that box's click listener,
 * mapping the tag back through getItem and choosing the classify or item callback by view id.
 */
package com.landano.zhinengtoubao.adapter.champion;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.MediaClassifyBean;
import com.landano.zhinengtoubao.bean.VideoBean;
import com.landano.zhinengtoubao.bean.champion.ChampionVideoModuleBean;

import java.util.List;

/**
 * 视频精选适配器
 */
public class VideoChoiceAdapter extends BaseAdapter implements View.OnClickListener {

    private static final int TYPE_CLASSIFY_NAME = 0;
    private static final int TYPE_CLASSIFY_ITEM = TYPE_CLASSIFY_NAME + 1;

    private Context mContext;
    private List<ChampionVideoModuleBean> mList;
    /**
     * These holder fields hold the holder of the row being bound and are reassigned on each
     * getView call.
     */
    private ClassifyViewHolder classifyHolder;
    private ItemViewHolder itemHolder;
    private MyOnClickListener mListener;


    public VideoChoiceAdapter(Context context, List<ChampionVideoModuleBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // Total rows are the sum of module sizes; example: modules of sizes 3 and 4 give 7 rows,
        // and a null list gives 0.
        int count = 0;
        if (mList != null) {
            for (ChampionVideoModuleBean bean : mList) {
                count += bean.getItemCount();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Example with sizes 3 and 4, position 5: the first module gives index 5, not below 3, so
        // firstIndex becomes 3; the second gives index 2, below 4, so its item 2 is returned.
        if (mList != null && position >= 0 && position <= getCount()) {
            int firstIndex = 0;
            for (ChampionVideoModuleBean bean : mList) {
                int size = bean.getItemCount();
                int index = position - firstIndex;
                if (index < size) {
                    return bean.getItem(index);
                } else {
                    firstIndex += size;
                }
            }
        }
        // Reached when no module covers the position.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows default to the item type unless they start a module.
        int type = TYPE_CLASSIFY_ITEM;
        if (mList != null && position >= 0 && position <= getCount()) {
            int firstIndex = 0;
            for (ChampionVideoModuleBean bean : mList) {
                int size = bean.getItemCount();
                int index = position - firstIndex;
                // Example with sizes 3 and 4: positions 0 and 3 are headers, since 3 minus the
                // first module's size gives index 0 in the second module.
                if (index == 0) {
                    type = TYPE_CLASSIFY_NAME;
                    break;
                } else {
                    firstIndex += size;
                }
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let ListView keep separate scrap rows, so convertView always matches the
        // layout of the requested type.
        return 2;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int type = getItemViewType(i);

        switch (type) {
            case TYPE_CLASSIFY_NAME:
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_video_classify, null);
                    classifyHolder = new ClassifyViewHolder();
                    classifyHolder.tvClassifyName = (TextView) view.findViewById(R.id.tv_video_classify_name);
                    classifyHolder.rlIntro = (RelativeLayout) view.findViewById(R.id.rl_video_classify_intro);
                    classifyHolder.tvClassifyMore = (TextView) view.findViewById(R.id.tv_video_classify_more);
                    view.setTag(classifyHolder);
                } else {
                    classifyHolder = (ClassifyViewHolder) view.getTag();
                }
                // The flat position is kept on the clickable view so onClick can look the bean up
                // again.
                classifyHolder.rlIntro.setTag(i);

                // The first row of a module is expected to return a MediaClassifyBean from
                // getItem.
                MediaClassifyBean classifyBean = (MediaClassifyBean) getItem(i);
                classifyHolder.tvClassifyName.setText(classifyBean.getTitle());
                classifyHolder.tvClassifyMore.setText(classifyBean.getMore());
                classifyHolder.rlIntro.setOnClickListener(this);
                break;
            case TYPE_CLASSIFY_ITEM:
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_video, null);
                    itemHolder = new ItemViewHolder();
                    itemHolder.rlItemBox = (RelativeLayout) view.findViewById(R.id.rl_video_item_box);
                    itemHolder.ivIcon = (SimpleDraweeView) view.findViewById(R.id.iv_video_icon);
                    itemHolder.ivTicket = (ImageView) view.findViewById(R.id.iv_video_ticket);
                    itemHolder.ivExclusive = (ImageView) view.findViewById(R.id.iv_video_exclusive);
                    itemHolder.ivPayed = (ImageView) view.findViewById(R.id.iv_video_payed);
                    itemHolder.tvDuration = (TextView) view.findViewById(R.id.tv_video_duration);
                    itemHolder.tvTitle = (TextView) view.findViewById(R.id.tv_video_title);
                    itemHolder.tvLecturer = (TextView) view.findViewById(R.id.tv_video_lecturer);
                    itemHolder.tvPlayCount = (TextView) view.findViewById(R.id.tv_video_play_count);
                    itemHolder.ivMediaType = (ImageView) view.findViewById(R.id.iv_media_type);
                    view.setTag(itemHolder);
                } else {
                    itemHolder = (ItemViewHolder) view.getTag();
                }
                // Tagged like the header box, so onClick can resolve the tapped video from its
                // flat position.
                itemHolder.rlItemBox.setTag(i);
                VideoBean videoBean = (VideoBean) getItem(i);

                if (videoBean.isPlayType()) {
                    itemHolder.ivExclusive.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.ivExclusive.setVisibility(View.GONE);
                }
                // A video type of 1 shows the video icon; any other value shows the voice icon.
                if(videoBean.getVideoType()==1){
                    itemHolder.ivMediaType.setImageResource(R.drawable.media_icon_video);
                }else{
                    itemHolder.ivMediaType.setImageResource(R.drawable.media_icon_voice);

                }
                if(videoBean.isPurchase()){
                    itemHolder.ivPayed.setVisibility(View.VISIBLE);
                }else{
                    itemHolder.ivPayed.setVisibility(View.GONE);

                }
                itemHolder.tvDuration.setText(videoBean.getDurationTime());
                itemHolder.tvTitle.setText(videoBean.getTitle());
                itemHolder.tvLecturer.setText(videoBean.getLecturerName());

                String count = null;
                // Counts are shown with one decimal in units of 亿 (10^8) or 万 (10^4); example:
                // 123456789 becomes round(12.3456789) / 10, giving "1.2亿", and 56789 becomes
                // round(56.789) / 10, giving "5.7万".
                if (videoBean.getPlayCount() >= 100000000) {
                    count = Math.round(videoBean.getPlayCount() * 10 / 100000000d) / 10d + "亿";
                } else if (videoBean.getPlayCount() >= 10000) {
                    count = Math.round(videoBean.getPlayCount() * 10 / 10000d) / 10d + "万";
                } else {
                    // Counts below 10000 are shown as the plain number.
                    count = videoBean.getPlayCount() + "";
                }
                itemHolder.tvPlayCount.setText(count);
                itemHolder.ivIcon.setImageURI(Uri.parse(videoBean.getCoverImageUrl()));
                itemHolder.rlItemBox.setOnClickListener(this);
                break;
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // The tag set in getView is the flat position, unboxed here.
        int index = (int) view.getTag();
        // The view id tells which row kind was tapped, so the matching cast and callback are used.
        switch (view.getId()) {
            case R.id.rl_video_item_box:
                if (mListener != null)
                    mListener.onItemClick((VideoBean) getItem(index));
                break;
            case R.id.rl_video_classify_intro:
                if (mListener != null)
                    mListener.onClassifyClick((MediaClassifyBean) getItem(index));
                break;
            default:

                break;
        }
    }


    private class ClassifyViewHolder {
        RelativeLayout rlIntro;
        TextView tvClassifyName, tvClassifyMore ;
    }

    private class ItemViewHolder {
        RelativeLayout rlItemBox;
        ImageView ivTicket;
        SimpleDraweeView ivIcon;
        ImageView ivPayed;
        TextView tvDuration;
        TextView tvTitle;
        TextView tvLecturer;
        TextView tvPlayCount;
        ImageView ivExclusive;
        ImageView ivMediaType;
    }

    /**
     * Callbacks for taps on a module header or on a video row.
     */
    public interface MyOnClickListener {
        void onClassifyClick(MediaClassifyBean videoClassifyBean);

        void onItemClick(VideoBean videoBean);
    }

    public void setMyOnClickListener(MyOnClickListener listener) {
        mListener = listener;
    }
}
