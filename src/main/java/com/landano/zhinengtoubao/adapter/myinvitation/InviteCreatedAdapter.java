/*
 * Binds InviteBean items to grid cells with a style cover and the full name, without click
 * handling. Unlike the two other InviteBean adapters, it takes its style covers from mipmap
 * resources and maps fewer styles. The list reference from the constructor is read on every call,
 * so the host refreshes the adapter after changing that list.
 */
package com.landano.zhinengtoubao.adapter.myinvitation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.myinvitation.InviteBean;

import java.util.List;

public class InviteCreatedAdapter extends BaseAdapter {
    private Context mContext;
    private List<InviteBean> mList;
    /**
     * A single field shared across getView calls. Each call sets it from a fresh or recycled cell
     * before use.
     */
    private ViewHolder viewHolder;

    public InviteCreatedAdapter(Context context, List<InviteBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_invite_created, null);
            viewHolder = new ViewHolder();
            viewHolder.ivInvite = (ImageView) convertView.findViewById(R.id.iv_invite);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_invite_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only styles 1 to 4 have a cover here. Any other value gets the layout's default cover
        // invitation_jiuhui, so no drawable is carried over from a recycled row.
        switch (mList.get(position).getInviteStyle()) {
            case 1:
                viewHolder.ivInvite.setImageResource(R.mipmap.invitation_son);
                break;
            case 2:
                viewHolder.ivInvite.setImageResource(R.mipmap.invitation_business);
                break;
            case 3:
                viewHolder.ivInvite.setImageResource(R.mipmap.invitation_china);
                break;
            case 4:
                viewHolder.ivInvite.setImageResource(R.mipmap.invitation_sex);
                break;
            default:
                viewHolder.ivInvite.setImageResource(R.drawable.invitation_jiuhui);
                break;
        }

        // The name is shown in full, unlike InvitationRecentlyAdapter, which cuts it to five
        // characters on the same layout.
        viewHolder.tvTitle.setText(mList.get(position).getName());

        return convertView;
    }

    class ViewHolder {
        ImageView ivInvite;
        TextView tvTitle;
    }
}
