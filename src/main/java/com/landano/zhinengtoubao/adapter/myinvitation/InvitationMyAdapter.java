/*
 * Binds a list of InviteBean items to list rows. Each row shows a cover chosen by invite style,
 * the name and a formatted creation time, plus edit, share and delete buttons. The edit button
 * starts InvitationEditActivity directly, while share and delete are passed on to optional
 * listeners that the host registers through the two setters. The adapter keeps the list reference
 * it was given and reads it on every call, so the host changes that list and then refreshes the
 * adapter. Nothing here removes entries on delete.
 */
package com.landano.zhinengtoubao.adapter.myinvitation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.myinvitation.InvitationEditActivity;
import com.landano.zhinengtoubao.bean.myinvitation.InviteBean;
import com.landano.zhinengtoubao.util.TimeUtils;

import java.util.List;

/**
 * 我的邀请函
 *
 */
public class InvitationMyAdapter extends BaseAdapter {
    private Context context;
    private List<InviteBean> list;
    /**
     * Shared by all getView calls instead of being a local. Each call reassigns it from a new or
     * recycled row before using it, so its value between calls means nothing.
     */
    private ViewHolder holder;
    private OnShareClickListener onShareClickListener;
    private OnItemDeleteClickListener onItemDeleteClickListener;

    public InvitationMyAdapter(Context context , List<InviteBean> list) {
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
        // Ids are just positions, so they shift when items are removed and are not stable.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_my_invitation_item, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_invitation);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_invitation_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_invitation_time);
            holder.rlUpdate = (RelativeLayout) convertView.findViewById(R.id.rl_invitation_update);
            holder.rlShare = (RelativeLayout) convertView.findViewById(R.id.rl_invitation_share);
            holder.rlDelete = (RelativeLayout) convertView.findViewById(R.id.rl_invitation_delete);
            // The tag caches the holder, so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every branch sets an image, so a recycled row never keeps the previous item's cover.
        // Styles 1 to 6 have their own drawable, and any other value, such as 0 or 7, falls back
        // to invitation_jiuhui.
        if (list.get(position).getInviteStyle() == 1) {
            holder.iv.setImageResource(R.drawable.invitation_qinzi);
        } else if (list.get(position).getInviteStyle() == 2) {
            holder.iv.setImageResource(R.drawable.invitation_shangwu);
        } else if (list.get(position).getInviteStyle() == 3) {
            holder.iv.setImageResource(R.drawable.invitation_zhongguofeng);
        } else if (list.get(position).getInviteStyle() == 4) {
            holder.iv.setImageResource(R.drawable.invitation_nvxing);
        } else if (list.get(position).getInviteStyle() == 5) {
            holder.iv.setImageResource(R.drawable.invitation_jingdian);
        } else if (list.get(position).getInviteStyle() == 6) {
            holder.iv.setImageResource(R.drawable.invitation_keji);
        } else {
            holder.iv.setImageResource(R.drawable.invitation_jiuhui);
        }

        // Listeners are set again on every bind so they capture this call's position. A recycled
        // row that moved from position 2 to position 9 then acts on item 9.
        holder.rlUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The "update" marker travels with the bean under "invite". The cast needs the
                // InviteBean at this position to implement Parcelable at run time, or the click
                // throws ClassCastException.
                bundle.putString("update","update");
                bundle.putParcelable("invite", (Parcelable) list.get(position));
                Intent intent = new Intent();
                intent.setClass(context, InvitationEditActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        holder.rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing. The field is read at click time, so a
                // listener set after binding still takes effect.
                if (onShareClickListener != null) {
                    onShareClickListener.onShareClickListener(list.get(position));
                }
            }
        });

        holder.rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemDeleteClickListener != null) {
                    // Passes both the bean id and the row position. Removing the item from the
                    // list and refreshing is left to the host.
                    onItemDeleteClickListener.onItemDeleteClickListener(list.get(position).getId(), position);
                }
            }
        });

        holder.tvTitle.setText(list.get(position).getName());
        // The raw createAt string goes through TimeUtils.millisecondToDate and is shown after the
        // creation-time label.
        String time = list.get(position).getCreateAt();
        holder.tvTime.setText("创建时间："+ TimeUtils.millisecondToDate(time));
        return convertView;
    }

    class ViewHolder {
        ImageView iv;
        TextView tvTitle;
        TextView tvTime;
        RelativeLayout rlUpdate;
        RelativeLayout rlShare;
        RelativeLayout rlDelete;
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    public interface OnShareClickListener {
        void onShareClickListener(InviteBean bean);
    }

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener onItemDeleteClickListener) {
        this.onItemDeleteClickListener = onItemDeleteClickListener;
    }

    public interface OnItemDeleteClickListener {
        void onItemDeleteClickListener(String inviteId, int pos);
    }
}
