/*
 * Turns a list of fans into ListView rows: each row is an item_my_fans view showing the photo and
 * name of the bean at its position. A ViewHolder kept as the row's tag caches the child views, so
 * findViewById runs only when a row is first inflated, and recycled rows are just rebound.
 */
package com.landano.zhinengtoubao.adapter.my;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.my.MyFansBean;

import java.util.List;

/**
 * ListView adapter for the lecturer's fans: photo and name.
 */
public class MyFansAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so items the caller adds show up after notifyDataSetChanged.
     */
    private List<MyFansBean> list;

    public MyFansAdapter(Context context, List<MyFansBean> list) {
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
        // The id is the position, so it names a place in the list, not a fan.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_fans, null);
            holder.sdvPhoto = (SimpleDraweeView) convertView.findViewById(R.id.sdv_fans_photo);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_fans_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyFansBean bean = list.get(position);
        // A fan without a photo keeps the placeholder.
        if (bean.getPhoto() != null) {
            holder.sdvPhoto.setImageURI(Uri.parse(bean.getPhoto()));
        } else {
            // Clearing matters on a recycled row, which would otherwise still show the previous
            // fan's picture.
            holder.sdvPhoto.setImageURI((Uri) null);
        }
        holder.tvName.setText(bean.getName());
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView sdvPhoto;
        TextView tvName;
    }
}
