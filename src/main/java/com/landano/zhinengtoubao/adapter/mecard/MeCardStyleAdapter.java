/*
 * Binds a list of card style images. getView inflates item_mecard_style and keeps its ImageView in
 * a ViewHolder tag. It then hands each non-empty image URL to xUtils BitmapUtils for loading, or
 * falls back to a stock gallery icon. A null list gives no rows.
 */
package com.landano.zhinengtoubao.adapter.mecard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.mecard.MeCardStyleImgBean;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 名片个人风采：每行一张个性形象图片（HomeCardSimple/Life/BussnissActivity）。
 */
public class MeCardStyleAdapter extends BaseAdapter {
    /**
     * Reassigned on every bind; it holds no state between rows.
     */
    private ViewHolder holder;
    private Context context;
    private List<MeCardStyleImgBean> list;
    /**
     * Fetched once from MyAppManager in the constructor and used for every row.
     */
    private BitmapUtils bitmapUtils;

    public MeCardStyleAdapter(Context context, List<MeCardStyleImgBean> list) {
        this.context = context;
        this.list = list;
        bitmapUtils = MyAppManager.getMyApp().getBitmapUtils();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mecard_style, null);
            holder = new ViewHolder();
            holder.ivStyle = (ImageView) convertView.findViewById(R.id.iv_mecard_style_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String url = list.get(position).getImgUrl();
        // A null or empty URL shows the framework's ic_menu_gallery icon, which also replaces any
        // image a reused row still held.
        if (url != null && url.length() > 0) {
            bitmapUtils.display(holder.ivStyle, url);
        } else {
            holder.ivStyle.setImageResource(android.R.drawable.ic_menu_gallery);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivStyle;
    }
}
