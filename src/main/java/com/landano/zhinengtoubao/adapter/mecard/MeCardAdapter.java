package com.landano.zhinengtoubao.adapter.mecard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.mecard.MeCompanyBean;

import java.util.List;

/**
 * 名片所属公司列表（CardCompanyDialog）。Holds the caller's list, not a copy.
 */
public class MeCardAdapter extends BaseAdapter {
    private ViewHolder holder;
    private Context context;
    private List<MeCompanyBean> list;

    public MeCardAdapter(Context context, List<MeCompanyBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mecard_company, null);
            holder = new ViewHolder();
            holder.tvCompany = (TextView) convertView.findViewById(R.id.tv_mecard_company_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvCompany.setText(list.get(position).getCompanyName());
        return convertView;
    }

    class ViewHolder {
        TextView tvCompany;
    }
}
