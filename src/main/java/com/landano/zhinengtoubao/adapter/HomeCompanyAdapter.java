/*
 * Shows company names in a ListView and highlights the row whose fid equals the selected id with a
 * different background, an orange text color and a visible marker icon. getView reuses rows
 * through a ViewHolder stored in the view's tag, and asks getSelectItem which row is selected each
 * time. setSelectId changes the selection and redraws the list.
 */
package com.landano.zhinengtoubao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.HomeCompanyBean;

import java.util.List;

public class HomeCompanyAdapter extends BaseAdapter {
    /**
     * Single holder field reused across getView calls; it is reassigned from the row's tag or
     * created anew each time.
     */
    private ViewHolder holder;
    private Context mContext;
    private List<HomeCompanyBean> mCompanyList;
    /**
     * Compared against each company's fid after parsing it as an integer.
     */
    private int mSelectId;

    public HomeCompanyAdapter(Context context, List<HomeCompanyBean> companyList,int selectid) {
        mContext = context;
        mCompanyList = companyList;
        mSelectId = selectid;
    }

    @Override
    public int getCount() {
        return mCompanyList.size();
    }

    @Override
    public Object getItem(int i) {
        return mCompanyList.get(i);
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_company_item, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv_pop_company_item);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_pop_company_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getSelectItem scans the whole list on every row, so binding n rows costs about n squared
        // comparisons.
        if (getSelectItem()==i){
            Log.e("tag",i+" position");
            holder.tv.setBackgroundResource(R.drawable.bg_pop_company_item_select);
            holder.tv.setTextColor(Color.rgb(253,117,57));
            holder.iv.setVisibility(View.VISIBLE);
        }else{
            holder.tv.setBackgroundResource(R.drawable.bg_pop_company_item);
            holder.tv.setTextColor(Color.rgb(102,102,102));
            holder.iv.setVisibility(View.GONE);
        }

        HomeCompanyBean bean = mCompanyList.get(i);
        holder.tv.setText(bean.getName());
        return convertView;
    }

    public int getSelectItem() {
        int selectItem =-1;
        for(int i=0;i<mCompanyList.size();i++){
            // Integer.parseInt throws NumberFormatException when an fid is not a decimal integer.
            if(Integer.parseInt(mCompanyList.get(i).getFid())==mSelectId){
                selectItem = i;
                break;
            }
        }

        // Stays -1 when no fid matches, so no row is highlighted.
        return selectItem;
    }

    public void setSelectId(int id){
        mSelectId = id;
        // Redraws the visible rows so the highlight moves to the new selection.
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView iv;
        TextView tv;
    }
}
