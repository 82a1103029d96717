/*
 * Shows a list of honors in a ListView, one item_my_honor row per entry, whose only view is a
 * TextView holding that entry's honor text. Recycled rows keep their TextView in a ViewHolder tag,
 * so only newly inflated rows call findViewById.
 */
package com.landano.zhinengtoubao.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.my.MyHonorsBean;

import java.util.List;

/**
 * ListView adapter for a teacher's honors, one line each.
 */
public class MyHonorsAdapter extends BaseAdapter {

    private Context context;
    private List<MyHonorsBean> list;

    public MyHonorsAdapter(Context context, List<MyHonorsBean> list) {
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
        // The id is just the position, so it changes if entries are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_honor, null);
            holder.tvHonor = (TextView) convertView.findViewById(R.id.tv_honor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The bean is read straight from the list at this position, the same object getItem
        // returns.
        holder.tvHonor.setText(list.get(position).getHonor());
        return convertView;
    }

    class ViewHolder {
        TextView tvHonor;
    }
}
