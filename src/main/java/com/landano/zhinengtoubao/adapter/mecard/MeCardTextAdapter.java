package com.landano.zhinengtoubao.adapter.mecard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;

import java.util.List;

/**
 * The card dialogs' lists: one line of text a row. Holds the caller's list, not a copy; a null list
 * shows no rows.
 */
public abstract class MeCardTextAdapter<T> extends BaseAdapter {
    private ViewHolder holder;
    private Context context;
    private List<T> list;

    public MeCardTextAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /** The text the row of this item shows. */
    protected abstract String textOf(T item);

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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mecard_text, null);
            holder = new ViewHolder();
            holder.tvText = (TextView) convertView.findViewById(R.id.tv_mecard_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvText.setText(textOf(list.get(position)));
        return convertView;
    }

    class ViewHolder {
        TextView tvText;
    }
}
