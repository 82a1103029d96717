/*
 * Shows the messages of one type as ListView rows, each an item_my_message_type view holding the
 * message's creation time and text. A ViewHolder stored as the row's tag keeps the two TextViews,
 * so recycled rows are rebound without new lookups.
 */
package com.landano.zhinengtoubao.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.my.MyMessageBean;

import java.util.List;

/**
 * ListView adapter for the messages of one message type: time and text of each message.
 */
public class MyMessageTypeAdapter extends BaseAdapter {

    private Context context;
    private List<MyMessageBean> list;

    public MyMessageTypeAdapter(Context context, List<MyMessageBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay stable only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView is null when ListView has no row to recycle; only then is the layout
        // inflated and the holder filled.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_message_type, null);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_message_type_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_message_type_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyMessageBean bean = list.get(position);
        // Both texts are set on every bind, so a recycled row never keeps the previous message.
        holder.tvTime.setText(bean.getCreateTimeStr());
        holder.tvContent.setText(bean.getMsg());
        return convertView;
    }

    class ViewHolder {
        TextView tvTime;
        TextView tvContent;
    }
}
