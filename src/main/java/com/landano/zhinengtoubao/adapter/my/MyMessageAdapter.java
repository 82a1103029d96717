package com.landano.zhinengtoubao.adapter.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.my.MyMessageBean;
import com.landano.zhinengtoubao.myapp.MyAppManager;

import java.util.List;

/**
 * ListView adapter for messages. It shows an unread dot when a message's fid is newer than the one
 * stored for its type.
 */
public class MyMessageAdapter extends BaseAdapter {

    private Context context;
    private List<MyMessageBean> list;
    /**
     * One holder field is shared and reassigned on every getView call, so it is valid only within
     * that call.
     */
    private ViewHolder holder;
    private SharedPreferences sp;

    public MyMessageAdapter(Context context,List<MyMessageBean> list) {
        this.context = context;
        this.list = list;
        sp = MyAppManager.getMyApp().getSharedPre(context);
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
        if (convertView == null){
            holder = new ViewHolder();
            convertView =  LayoutInflater.from(context).inflate(R.layout.listview_my_message_item,null);
            holder.ivTiShi = (ImageView) convertView.findViewById(R.id.iv_my_message_tishi);
            holder.tvSystem = (TextView) convertView.findViewById(R.id.tv_my_message_title);
            holder.tvContext = (TextView) convertView.findViewById(R.id.tv_message_conext);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_message_time);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Preferences map each message type value to a stored fid. The default is "0", as in
        // MainMyFragment, so a type with nothing stored shows as unread.
        String preId = sp.getString(list.get(position).getMsgTypeValue(),"0");

        String nowId = list.get(position).getFid();
        // If either id is empty, the dot's visibility is left as the recycled row had it.
        if(!TextUtils.isEmpty(preId) && !TextUtils.isEmpty(nowId)) {
            // Both ids must be decimal ints, or parseInt throws NumberFormatException.
            int n = Integer.parseInt(nowId);
            int p = Integer.parseInt(preId);
            // The dot shows only when the current fid is larger. For example, stored 40 and
            // current 42 show it; 42 and 42 hide it.
            if (n>p){
                holder.ivTiShi.setVisibility(View.VISIBLE);
            }else {
                holder.ivTiShi.setVisibility(View.INVISIBLE);
            }
        }
        holder.tvSystem.setText(list.get(position).getMsgTypeValue());
        holder.tvContext.setText(list.get(position).getMsg());
        holder.tvTime.setText(list.get(position).getCreateTimeStr());
        return convertView;
    }
    class ViewHolder{
        ImageView ivTiShi;
        TextView tvSystem;
        TextView tvContext;
        TextView tvTime;
    }

}
