/*
 * Shows a list of image URLs in a grid, one SimpleDraweeView per entry, and reports a tap with the
 * whole list and the tapped index. It keeps the caller's list by reference, so the owner refills
 * that list and calls notifyDataSetChanged, as CircleFriendAdapter's grid rows do.
 */
package com.landano.zhinengtoubao.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;

import java.util.List;

public class CircleFriendMoreImgAdapter extends RecyclerView.Adapter {
    private OnImgItemClickListener mListener;
    /**
     * Held by reference, not copied; changes made by the owner show after a notify.
     */
    private List<String> mList;


    public CircleFriendMoreImgAdapter(List<String> list) {
        mList = list;
    }

    private class ImgViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvImg;

        public ImgViewHolder(View itemView) {
            super(itemView);
            sdvImg = (SimpleDraweeView) itemView.findViewById(R.id.iv_img);
            sdvImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Hands over the backing list itself together with the tapped position.
                        mListener.OnImgItemClick(mList, getPosition());
                    }
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_friend_img, null);
        return new ImgViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ImgViewHolder imgViewHolder = (ImgViewHolder) viewHolder;
        // Each entry is parsed as a URI string and loaded into the drawee.
        imgViewHolder.sdvImg.setImageURI(Uri.parse(mList.get(i)));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnImgItemClickListener(OnImgItemClickListener listener) {
        mListener = listener;
    }

    public interface OnImgItemClickListener {
        void OnImgItemClick(List<String> list, int position);
    }
}
