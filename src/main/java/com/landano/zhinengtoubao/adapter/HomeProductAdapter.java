/*
 * Shows a ListView of products, each with a title, an optional label, a description and an image
 * loaded from a URL. getView reuses rows through a ViewHolder kept in the view's tag, then binds
 * all fields again on every call. This resets every field, so recycled rows carry nothing from the
 * last product. The label is hidden when empty. "NEW" gets one style and any other label gets
 * another.
 */
package com.landano.zhinengtoubao.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.HomeProductBean;
import com.landano.zhinengtoubao.util.HttpUrlUtils;

import java.util.List;

public class HomeProductAdapter extends BaseAdapter {
    /**
     * Single holder field reused across getView calls; it is reassigned from the row's tag or
     * created anew each time.
     */
    private ViewHolder holder;
    private Context mContext;
    private List<HomeProductBean> mProductList;

    public HomeProductAdapter(Context context, List<HomeProductBean> productList) {
        mContext = context;
        mProductList = productList;
    }

    @Override
    public int getCount() {
        return mProductList.size();
    }

    @Override
    public Object getItem(int i) {
        return mProductList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_home, null);
            holder = new ViewHolder();
            holder.iv = (SimpleDraweeView) convertView.findViewById(R.id.iv_list_home);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_list_home_title);
            holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_list_home_label);
            holder.tvIntro = (TextView) convertView.findViewById(R.id.tv_list_home_intro);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomeProductBean product = mProductList.get(i);
        holder.tvTitle.setText(product.getName());

        // A null or empty label hides the view; since recycled rows may have it hidden, the other
        // branch sets it VISIBLE again.
        if (product.getCplb() == null || "".equals(product.getCplb())){
            holder.tvLabel.setVisibility(View.GONE);
        }else{
            holder.tvLabel.setText(product.getCplb());
            holder.tvLabel.setVisibility(View.VISIBLE);
            // The exact text "NEW" uses the second background and the study color; any other label
            // uses the third background and the accent color.
            if ("NEW".equals(product.getCplb())){
                holder.tvLabel.setBackgroundResource(R.drawable.home_tv_item_bg2);
                holder.tvLabel.setTextColor(mContext.getResources().getColor(R.color.study_tv_item));
            }else{
                holder.tvLabel.setBackgroundResource(R.drawable.home_tv_item_bg3);
                holder.tvLabel.setTextColor(mContext.getResources().getColor(R.color.colorAccent));

            }
        }


        holder.tvIntro.setText(product.getCpms());

        // The product's image path goes through HttpUrlUtils.getImgUrl before parsing, so the
        // drawee gets the URL that helper returns.
        holder.iv.setImageURI(Uri.parse(HttpUrlUtils.getImgUrl(product.getImageURL())));
        return convertView;
    }


    static class ViewHolder {
        SimpleDraweeView iv;
        TextView tvTitle;
        TextView tvLabel;
        TextView tvIntro;
    }
}
