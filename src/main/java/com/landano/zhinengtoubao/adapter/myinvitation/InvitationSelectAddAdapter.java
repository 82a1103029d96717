/*
 * Lists AMap PoiItem results for picking an invitation address and marks the first row as the
 * selected one with its own icon and colour. Every row shows the POI text and, below it, the
 * single district string passed to the constructor. When a row is inflated, the district view's
 * original text colours are captured so later binds can restore them.
 */
package com.landano.zhinengtoubao.adapter.myinvitation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.landano.zhinengtoubao.R;

import java.util.List;

/**
 * 邀请函地址选择适配器
 */
public class InvitationSelectAddAdapter extends BaseAdapter {
    private ViewHolder holder;
    private Context context;
    private List<PoiItem> list;
    private String district;

    public InvitationSelectAddAdapter(Context context, List<PoiItem> list, String district) {
        this.context = context;
        this.list = list;
        this.district = district;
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.routs_select, null);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.online_user_list_item_textview);
            holder.ivAddress = (ImageView) convertView.findViewById(R.id.iv_user_list_item_address);
            holder.tvDistrict = (TextView) convertView.findViewById(R.id.online_user_list_item_textview2);
            // Kept per row so that a recycled view last drawn as position 0 gets its layout
            // colours back instead of staying in home_font3.
            holder.districtColors = holder.tvDistrict.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only position 0 is highlighted. Both branches set the icon and both text colours,
        // because a recycled row may arrive styled for the other case.
        if (position == 0) {
            holder.ivAddress.setImageResource(R.drawable.invitation_address_select);
            holder.tvAddress.setTextColor(context.getResources().getColor(R.color.home_font3));
            holder.tvDistrict.setTextColor(context.getResources().getColor(R.color.home_font3));
        } else {
            holder.ivAddress.setImageResource(R.drawable.invitation_address_normal);
            holder.tvAddress.setTextColor(context.getResources().getColor(R.color.text_black));
            holder.tvDistrict.setTextColor(holder.districtColors);
        }
        // The row text is whatever PoiItem.toString returns for that item.
        holder.tvAddress.setText(list.get(position).toString());
        // One district value serves all rows. Null or empty, both caught by TextUtils.isEmpty,
        // hides the district line; otherwise the same text appears on every row.
        if (TextUtils.isEmpty(district)) {
            holder.tvDistrict.setVisibility(View.GONE);
        } else {
            holder.tvDistrict.setVisibility(View.VISIBLE);
            holder.tvDistrict.setText(district);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvAddress;
        TextView tvDistrict;
        ColorStateList districtColors;
        ImageView ivAddress;
    }
}
