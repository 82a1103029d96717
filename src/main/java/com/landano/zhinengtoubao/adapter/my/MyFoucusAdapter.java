/*
 * Binds each followed lecturer to an item_my_focus row showing photo, name and honor text, and
 * reuses inflated rows through a ViewHolder stored as the row's tag. getCount, getItem and
 * getItemId all read the one list given to the constructor. The rows therefore show whatever the
 * caller later puts into that list, once the adapter is notified.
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
import com.landano.zhinengtoubao.bean.my.MyFocusBean;

import java.util.List;

/**
 * ListView adapter for the lecturers the user follows: photo, name and title. Rows map one to one
 * to the list, so MyFocusActivity indexes the list with the clicked position.
 */
public class MyFoucusAdapter extends BaseAdapter {

    private Context context;
    private List<MyFocusBean> list;

    public MyFoucusAdapter(Context context, List<MyFocusBean> list) {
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
        // Only a fresh row looks up its three child views; a recycled row takes them from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_focus, null);
            holder.sdvPhoto = (SimpleDraweeView) convertView.findViewById(R.id.sdv_focus_photo);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_focus_name);
            holder.tvHonor = (TextView) convertView.findViewById(R.id.tv_focus_honor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyFocusBean bean = list.get(position);
        if (bean.getPhoto() != null) {
            holder.sdvPhoto.setImageURI(Uri.parse(bean.getPhoto()));
        } else {
            // A null photo clears the image, so a recycled row does not keep the last lecturer's
            // picture.
            holder.sdvPhoto.setImageURI((Uri) null);
        }
        holder.tvName.setText(bean.getName());
        // Every field is set on each bind, so no text from the row's earlier use remains.
        holder.tvHonor.setText(bean.getHonor());
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView sdvPhoto;
        TextView tvName;
        TextView tvHonor;
    }
}
