/*
 * Shows a list of VideoBean rows that can switch into a selection mode where each row shows a
 * checkbox. A long press enters selection mode and checks the pressed row. In selection mode a tap
 * toggles the row, and the mode ends once no row is checked. Outside the mode a tap opens
 * ChampionMediaDetailActivity with the row's bean. Checked state lives in a map keyed by list
 * position rather than in the beans, so notifyListSetChanged must rebuild it whenever the list
 * changes. Each selection or mode change is reported to the registered listener.
 */
package com.landano.zhinengtoubao.adapter.champion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.champion.ChampionMediaDetailActivity;
import com.landano.zhinengtoubao.bean.VideoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCollectionAdapter extends BaseAdapter implements View.OnLongClickListener, View.OnClickListener {

    private Context mContext;

    /**
     * Holds only the holder of the row most recently bound; getView overwrites it on every call,
     * so it says nothing about other rows.
     */
    private ViewHolder mViewHolder;

    private List<VideoBean> mList;
    /**
     * Replaced with a new list on every getSelectList call, so a list handed to the listener is
     * not changed by later selections.
     */
    private List<VideoBean> mSelectedList;
    /**
     * Only ever View.GONE or View.VISIBLE; it is applied to every row's checkbox and decides
     * whether a tap toggles selection or opens the detail screen.
     */
    private int checkBoxShowStatus = View.GONE;
    private MyCheckedChangeListener mListener;
    private int checkBoxWidth;
    /**
     * One LayoutParams instance shared by all rows, so getView must set its margins for both cases
     * before each setLayoutParams.
     */
    private RelativeLayout.LayoutParams params;
    /**
     * Keyed by list position with true meaning checked; getView and onClick unbox the value, so
     * every position 0..size-1 needs an entry before it is bound or clicked.
     */
    private Map<Integer, Boolean> checkStateMap;

    public VideoCollectionAdapter(Context context, List<VideoBean> list) {
        mContext = context;
        mList = list;
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Converts 35dp to pixels rounded to nearest, e.g. density 3.0 gives 35*3.0+0.5 = 105.5,
        // cast to 105.
        checkBoxWidth = (int) (35 * mContext.getResources().getDisplayMetrics().density + 0.5f);
        checkStateMap = new HashMap<>();

        // Seeds every current position as unchecked so the lookups in getView find a value.
        for (int i = 0; i < mList.size(); i++) {
            checkStateMap.put(i, false);
        }
    }

    public void setMyCheckedChangeListener(MyCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up once per inflated row and kept in the tag; a recycled row takes its
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_collection, null);
            mViewHolder = new ViewHolder();

            mViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_video);
            mViewHolder.rlItemContainer = (RelativeLayout) convertView.findViewById(R.id.rl_item_container);
            mViewHolder.rlVideoContainer = (RelativeLayout) convertView.findViewById(R.id.rl_video_container);
            mViewHolder.ivIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_video_icon);
            mViewHolder.ivTicket = (ImageView) convertView.findViewById(R.id.iv_video_ticket);
            mViewHolder.ivMediaType = (ImageView) convertView.findViewById(R.id.iv_media_type);
            mViewHolder.ivExclusive = (ImageView) convertView.findViewById(R.id.iv_video_exclusive);
            mViewHolder.ivPayed = (ImageView) convertView.findViewById(R.id.iv_video_payed);
            mViewHolder.tvDuration = (TextView) convertView.findViewById(R.id.tv_video_duration);
            mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_video_title);
            mViewHolder.tvLecturer = (TextView) convertView.findViewById(R.id.tv_video_lecturer);
            mViewHolder.tvPlayCount = (TextView) convertView.findViewById(R.id.tv_video_play_count);

            // Listeners are attached once per inflated row; which item was touched is read from
            // the container's tag when the event fires.
            mViewHolder.rlItemContainer.setOnLongClickListener(this);
            mViewHolder.rlItemContainer.setOnClickListener(this);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Re-set on every bind because a recycled row may now show a different position; onClick
        // and onLongClick cast this tag back to int.
        mViewHolder.rlItemContainer.setTag(position);

        VideoBean bean = mList.get(position);
        mViewHolder.checkBox.setChecked(checkStateMap.get(position));
        mViewHolder.checkBox.setVisibility(checkBoxShowStatus);
        // The checkbox takes no taps itself, so taps reach the container handler, which edits the
        // map; the checkbox only mirrors the map.
        mViewHolder.checkBox.setClickable(false);

        // In selection mode the container gets a right margin of minus checkBoxWidth; otherwise
        // the margin is reset to zero, since the shared params may still hold the negative value.
        if (checkBoxShowStatus == View.VISIBLE) {
            params.setMargins(0, 0, -checkBoxWidth, 0);
            mViewHolder.rlItemContainer.setLayoutParams(params);
        } else {
            params.setMargins(0, 0, 0, 0);
            mViewHolder.rlItemContainer.setLayoutParams(params);
        }

        if (bean.isPlayType()) {
            mViewHolder.ivExclusive.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.ivExclusive.setVisibility(View.GONE);
        }

        if (bean.isPurchase()) {
            mViewHolder.ivPayed.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.ivPayed.setVisibility(View.GONE);
        }

        // A videoType of 1 shows the video icon; any other value shows the voice icon.
        if (bean.getVideoType() == 1) {
            mViewHolder.ivMediaType.setImageResource(R.drawable.media_icon_video);
        } else {
            mViewHolder.ivMediaType.setImageResource(R.drawable.media_icon_voice);
        }

        mViewHolder.tvDuration.setText(bean.getDurationTime());
        mViewHolder.tvTitle.setText(bean.getTitle());
        mViewHolder.tvLecturer.setText(bean.getLecturerName());
        String count;
        // Counts of at least 100000000 show in 亿 and counts of at least 10000 in 万, with one
        // decimal. For 15000: 150000/10000.0 = 15.0, rounded 15, divided by 10.0 gives "1.5万". For
        // 20000 the result is "2.0万".
        if (bean.getPlayCount() >= 100000000) {
            count = Math.round(bean.getPlayCount() * 10 / 100000000.0) / 10.0 + "亿";

        } else if (bean.getPlayCount() >= 10000) {
            count = Math.round(bean.getPlayCount() * 10 / 10000.0) / 10.0 + "万";

        } else {
            count = bean.getPlayCount() + "";
        }
        mViewHolder.tvPlayCount.setText(count);
        mViewHolder.ivIcon.setImageURI(Uri.parse(bean.getCoverImageUrl()));

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Position comes from the tag set in getView, not from the list view.
        int position = (int) v.getTag();

        if (checkBoxShowStatus == View.VISIBLE) {
            if (checkStateMap.get(position)) {
                checkStateMap.put(position, false);
            } else {
                checkStateMap.put(position, true);
            }

            // The listener hears the toggle before the exit check below, so a tap that clears the
            // last check produces two callbacks.
            if (mListener != null) {
                mListener.onCheckedChange(getSelectList(), getIsCheckBoxShow());
            }

            notifyDataSetChanged();

            // Leave selection mode once nothing is checked any more
            for (Map.Entry<Integer, Boolean> entry : checkStateMap.entrySet()) {

                // Any checked entry keeps selection mode on; the listener has already been told of
                // the change.
                if (entry.getValue()) {
                    return;
                }
            }
            // Reached only when every entry is false; the second callback then reports an empty
            // list and false.
            checkBoxShowStatus = View.GONE;

            if (mListener != null) {
                mListener.onCheckedChange(getSelectList(), getIsCheckBoxShow());
            }

            notifyDataSetChanged();

        } else {
            // Outside selection mode the bean goes to the detail screen as a Serializable extra
            // under the key "media".
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("media", mList.get(position));
            intent.setClass(mContext, ChampionMediaDetailActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag();
        // Always enters selection mode and checks the pressed row, even if the mode is already on;
        // other checks are kept.
        checkBoxShowStatus = View.VISIBLE;
        checkStateMap.put(position, true);

        if (mListener != null) {
            mListener.onCheckedChange(getSelectList(), getIsCheckBoxShow());
        }

        notifyDataSetChanged();

        // Returning true consumes the long press, so the click handler does not also run for it.
        return true;
    }

    /**
     * Entering the mode changes no checks and does not call the listener; leaving it clears every
     * check and reports the empty selection.
     */
    public void changeCheckBoxShow() {
        if (checkBoxShowStatus == View.GONE) {
            checkBoxShowStatus = View.VISIBLE;
        } else {
            checkBoxShowStatus = View.GONE;
            for (int i = 0; i < mList.size(); i++) {
                checkStateMap.put(i, false);
            }
            if (mListener != null) {
                mListener.onCheckedChange(getSelectList(), getIsCheckBoxShow());
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Checks every position but leaves the mode unchanged, so the listener may receive a full
     * selection with false if checkboxes are hidden.
     */
    public void selectAll() {

        for (int i = 0; i < mList.size(); i++) {
            checkStateMap.put(i, true);
        }

        if (mListener != null) {
            mListener.onCheckedChange(getSelectList(), getIsCheckBoxShow());
        }

        notifyDataSetChanged();
    }

    /**
     * Collects the beans whose entry is true; the order follows HashMap iteration, which is not
     * guaranteed to be position order.
     */
    private List<VideoBean> getSelectList() {
        mSelectedList = new ArrayList<>();

        for (Map.Entry<Integer, Boolean> entry : checkStateMap.entrySet()) {

            if (entry.getValue()) {
                mSelectedList.add(mList.get(entry.getKey()));
            }
        }

        return mSelectedList;
    }

    public boolean getIsCheckBoxShow() {
        return checkBoxShowStatus == View.VISIBLE;
    }

    /**
     * Call after mList changes: the map is rebuilt with all-false entries for the new size, and
     * the listener is told before the views refresh. Selection mode itself is left as it was.
     */
    public void notifyListSetChanged() {
        checkStateMap = new HashMap<>();

        for (int i = 0; i < mList.size(); i++) {
            checkStateMap.put(i, false);
        }

        if (mListener != null) {
            mListener.onCheckedChange(getSelectList(), getIsCheckBoxShow());
        }


        super.notifyDataSetChanged();
    }

    /**
     * Views found once per inflated row and stored as that row's tag.
     */
    private class ViewHolder {
        CheckBox checkBox;
        RelativeLayout rlItemContainer;
        RelativeLayout rlVideoContainer;
        SimpleDraweeView ivIcon;
        ImageView ivExclusive;
        ImageView ivPayed;
        ImageView ivTicket;
        ImageView ivMediaType;
        TextView tvDuration;
        TextView tvTitle;
        TextView tvLecturer;
        TextView tvPlayCount;
    }

    //外部调用接口
    public interface MyCheckedChangeListener {
        /**
         * Receives the currently selected beans and whether the checkboxes are showing.
         */
        void onCheckedChange(List<VideoBean> list, boolean isCheckBoxShow);
    }
}
