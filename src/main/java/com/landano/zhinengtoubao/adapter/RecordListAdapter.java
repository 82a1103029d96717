/*
 * Binds the voice-record list: each row shows a RecordBean's name, its creation time from
 * getCreateAt2 and its duration with the seconds suffix. Views are reused through a ViewHolder
 * kept as the view tag.
 */
package com.landano.zhinengtoubao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.RecordBean;

import java.util.List;

/**
 * 我的语音列表（RecorderActivity2）：名称、录制时间和时长。点击由列表的 item 点击处理。
 */
public class RecordListAdapter extends BaseAdapter {
    /**
     * Reassigned on every getView call; it never holds state across rows.
     */
    private ViewHolder holder;
    private Context mContext;
    private List<RecordBean> mList;

    public RecordListAdapter(Context context, List<RecordBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // Reads the caller's list each time, so rows added to it appear once the adapter is told
        // its data changed.
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_list, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_record_list_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_record_list_time);
            holder.tvDuration = (TextView) convertView.findViewById(R.id.tv_record_list_duration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecordBean bean = mList.get(i);
        holder.tvName.setText(bean.getVoiceName());
        holder.tvTime.setText(bean.getCreateAt2());
        // 时长以秒数文本保存，例如 "12" 显示为 "12秒"
        holder.tvDuration.setText(bean.getVoiceTime() != null ? bean.getVoiceTime() + "秒" : "");
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvDuration;
    }
}
