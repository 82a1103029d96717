/*
 * Lists recordings for an edit screen in two layouts chosen by the item's type, and lets the user
 * select type-1 (normal) rows. Tapping a normal row's container flips its entry in the position
 * map, adds or removes the record in the selection list, passes that list to the listener and
 * redraws so the checkbox follows the map. notifyListDataChange clears the list and the map
 * together.
 */
package com.landano.zhinengtoubao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.RecordBean2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewRecordEditAdapter extends BaseAdapter{
    private Context mContext;
    private List<RecordBean2> mList;
    private OnCheckedChangeListener mListener;
    private ViewHolder viewHolder;
    /**
     * Position to whether the row is selected; getView unboxes it, so every position needs a key,
     * made in the constructor and notifyListDataChange.
     */
    Map<Integer,Boolean> map = new HashMap<>();
    /**
     * Selected records in tap order; List.remove(Object) drops the first element equal to the
     * record.
     */
    private List<RecordBean2> mSelectList;
    private static final int TYPE_EXCLUSIVE = 0;
    private static final int TYPE_NORMAL = 1;
    public NewRecordEditAdapter(Context context, List<RecordBean2> list){
        mContext = context;
        mList = list;
        mSelectList = new ArrayList<>();
        for(int i = 0;i<mList.size();i++){
            map.put(i,false);
        }
    }
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
        this.mListener = listener;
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
        return position;
    }

    /**
     * 指定布局类型
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        int voiceType = mList.get(position).getType();
        switch (voiceType){
            case 0:
                type = TYPE_EXCLUSIVE;
                break;
            case 1:
                type = TYPE_NORMAL;
                break;
            default:
                // BaseAdapter's default is 0, so an unknown type uses the exclusive layout, which
                // has no checkbox.
                type = super.getItemViewType(position);
                break;
        }
        return type;
    }

    /**
     * 布局类型个数
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            if(getItemViewType(position) == TYPE_EXCLUSIVE){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_record_exclusive_edit,null);
            }else{
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_record_normal_edit,null);
            }
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_record_title);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_record_time);
            viewHolder.tvDuration = (TextView) convertView.findViewById(R.id.tv_record_duration);
            // Only the normal layout has a container and checkbox; exclusive rows leave them null
            // and can never be selected.
            if(getItemViewType(position) == TYPE_NORMAL) {
                viewHolder.rlContainer = (RelativeLayout) convertView.findViewById(R.id.rl_container);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_record);
            }
            convertView.setTag(viewHolder);
        }else{
             viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvTitle.setText(mList.get(position).getVoiceName());
        viewHolder.tvTime.setText(mList.get(position).getCreateAtStr());
        viewHolder.tvDuration.setText(mList.get(position).getVoiceTime());
         if(getItemViewType(position) == TYPE_NORMAL) {
             // Rebound on each call because a recycled row may have shown another position.
             viewHolder.rlContainer.setTag(position);
             // The checkbox shows the map's state; the container's click handler, not the
             // checkbox, changes it.
             viewHolder.checkBox.setChecked(map.get(position));
             viewHolder.rlContainer.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // Read from the tag, not the captured parameter, so the handler always
                     // matches the row's current position.
                     int position = (int) v.getTag();
                     if(map.get(position)){
                         map.put(position,false);
                         mSelectList.remove(mList.get(position));
                     }else{
                         map.put(position,true);
                         mSelectList.add(mList.get(position));
                     }
                     if(mListener != null){
                         // The listener gets the adapter's own list object, not a copy, so later
                         // taps change what it holds.
                         mListener.onCheckedChange(mSelectList);
                     }
                     notifyDataSetChanged();
                 }
             });
         }
        return convertView;
    }

    /**
     * Call after the list changes so each position has a key and no stale selection remains.
     */
    public void notifyListDataChange(){
        mSelectList.clear();
        for(int i = 0;i<mList.size();i++){
            map.put(i,false);
        }
        notifyDataSetChanged();
    }
    /**
     * 选中状态变化回调接口
     */
    public interface OnCheckedChangeListener{
        /**
         * Called after each tap with the full current selection.
         */
        void onCheckedChange(List<RecordBean2> selectList);
    }
    class ViewHolder{
        RelativeLayout rlContainer;
        CheckBox checkBox;
        TextView tvTitle,tvTime,tvDuration,tvOperate;
    }
}
