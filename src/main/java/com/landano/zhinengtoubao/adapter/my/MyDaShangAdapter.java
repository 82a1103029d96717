package com.landano.zhinengtoubao.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.my.MyDaShangBean;

import java.util.List;

/**
 * ListView adapter for the rewards the user has given: course title, amount and time.
 */
public class MyDaShangAdapter extends BaseAdapter {

    private Context context;
    private List<MyDaShangBean> list;

    /**
     * The list is held as given; the screen appends pages to it and then notifies.
     */
    public MyDaShangAdapter(Context context, List<MyDaShangBean> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_dashang, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_dashang_title);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_dashang_amount);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_dashang_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyDaShangBean bean = list.get(position);
        holder.tvTitle.setText(bean.getTitle());
        // The amount is shown as sent, after the currency sign, e.g. "2.00" gives "￥2.00".
        holder.tvAmount.setText("￥" + (bean.getAmount() != null ? bean.getAmount() : "0"));
        holder.tvTime.setText(bean.getCrteateTime());
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvAmount;
        TextView tvTime;
    }
}
