package com.landano.zhinengtoubao.adapter.mecard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.mecard.MeYearBean;

import java.util.List;

/**
 * 从业年限列表（CardTimeDialog）。A null list shows no rows.
 */
public class MeCardWorkTimeAdapter extends BaseAdapter {
    private ViewHolder holder;
    private Context context;
    private List<MeYearBean> list;

    public MeCardWorkTimeAdapter(Context context, List<MeYearBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mecard_worktime, null);
            holder = new ViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_mecard_worktime_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTime.setText(list.get(position).getJobYearName());
        return convertView;
    }

    class ViewHolder {
        TextView tvTime;
    }
}
