/*
 * Lists income records in a ListView. Each item_my_income_detail row shows the record's title, a
 * signed amount and its creation time as a preformatted string. Rows are recycled through a
 * ViewHolder tag, and every bind sets all three texts from the bean at that position.
 */
package com.landano.zhinengtoubao.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.my.MyIncomeDetail;

import java.util.List;

/**
 * ListView adapter for the income details: source, amount and time.
 */
public class MyIncomeDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's own list is held, not a copy, so rows reflect its changes after the adapter is
     * notified.
     */
    private List<MyIncomeDetail> list;

    public MyIncomeDetailAdapter(Context context, List<MyIncomeDetail> list) {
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
        // A new row is inflated without a parent, and then its three TextViews are cached in the
        // holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_income_detail, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_income_title);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_income_amount);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_income_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Below, a null amount is shown as "+0" instead of "+null".
        MyIncomeDetail bean = list.get(position);
        holder.tvTitle.setText(bean.getTitle());
        // Income is shown with a plus sign, e.g. "5.00" gives "+5.00".
        holder.tvAmount.setText("+" + (bean.getAmount() != null ? bean.getAmount() : "0"));
        // The time is the bean's ready-made string; no date conversion happens here.
        holder.tvTime.setText(bean.getCreateTimeStr());
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvAmount;
        TextView tvTime;
    }
}
