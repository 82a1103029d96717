/*
 * Binds InviteBean items to grid cells that show only a style cover and a shortened name, with no
 * click handling of their own. The cover mapping matches InvitationMyAdapter, and the cell layout
 * is the one InviteCreatedAdapter also uses. The list reference from the constructor is read on
 * each call, so changes to it appear after the host refreshes the adapter.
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

public class InvitationRecentlyAdapter extends BaseAdapter {
    /**
     * One holder field is shared by all getView calls and reassigned from the fresh or recycled
     * cell before each use.
     */
    private ViewHolder holder;
    private Context context;
    private List<InviteBean> list;

    public InvitationRecentlyAdapter(Context context,List<InviteBean> list) {
        this.list = list;
        this.context = context;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_invite_created, null);
            holder.ivInvite = (ImageView) convertView.findViewById(R.id.iv_invite);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_invite_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Styles 1 to 6 map to their own drawables, and any other value falls back to
        // invitation_jiuhui. Every branch sets an image, so recycled cells never keep an old
        // cover.
        if (list.get(position).getInviteStyle() == 1) {
            holder.ivInvite.setImageResource(R.drawable.invitation_qinzi);
        } else if (list.get(position).getInviteStyle() == 2) {
            holder.ivInvite.setImageResource(R.drawable.invitation_shangwu);
        } else if (list.get(position).getInviteStyle() == 3) {
            holder.ivInvite.setImageResource(R.drawable.invitation_zhongguofeng);
        } else if (list.get(position).getInviteStyle() == 4) {
            holder.ivInvite.setImageResource(R.drawable.invitation_nvxing);
        } else if (list.get(position).getInviteStyle() == 5) {
            holder.ivInvite.setImageResource(R.drawable.invitation_jingdian);
        } else if (list.get(position).getInviteStyle() == 6) {
            holder.ivInvite.setImageResource(R.drawable.invitation_keji);
        } else {
            holder.ivInvite.setImageResource(R.drawable.invitation_jiuhui);
        }

        // Names longer than five characters are cut to the first five plus "...", so "ABCDEFG"
        // becomes "ABCDE...". A name of exactly five characters stays whole. getName must not
        // return null here, or length() throws.
        if (list.get(position).getName().length() > 5) {
            String title = list.get(position).getName().substring(0, 5);
            holder.tvTitle.setText(title+"...");
        } else {
            holder.tvTitle.setText(list.get(position).getName());
        }

        return convertView;
    }

    class ViewHolder {
        ImageView ivInvite;
        TextView tvTitle;
    }
}
