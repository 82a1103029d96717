package com.landano.zhinengtoubao.adapter.mecard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.mecard.MePositionBean;

import java.util.List;

/**
 * 名片职位列表（CardPositionDialog）。Holds the caller's list, not a copy.
 */
public class MeCardPositionAdapter extends BaseAdapter {
    private ViewHolder holder;
    private Context context;
    private List<MePositionBean> list;

    public MeCardPositionAdapter(Context context, List<MePositionBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mecard_position, null);
            holder = new ViewHolder();
            holder.tvPosition = (TextView) convertView.findViewById(R.id.tv_mecard_position_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvPosition.setText(list.get(position).getPositionName());
        return convertView;
    }

    class ViewHolder {
        TextView tvPosition;
    }
}
