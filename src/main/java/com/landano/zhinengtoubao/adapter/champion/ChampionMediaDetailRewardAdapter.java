/*
 * Feeds a RecyclerView one photo view per string in the list, each string being a photo address.
 * onCreateViewHolder inflates item_media_detail_reward and caches its SimpleDraweeView in a
 * PhotoViewHolder. onBindViewHolder then loads the address, or clears the image when the address
 * is empty.
 */
package com.landano.zhinengtoubao.adapter.champion;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;

import java.util.List;

/**
 * 冠军言论-视频详情-打赏人头像Adapter: one photo per reward giver in the header's single-line row.
 * The row itself opens the reward ranking, so the photos take no clicks.
 */
public class ChampionMediaDetailRewardAdapter extends RecyclerView.Adapter {

    private List<String> mList;

    public ChampionMediaDetailRewardAdapter(List<String> list) {
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_detail_reward, null);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates PhotoViewHolder instances.
        PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
        String photo = mList.get(position);
        // A giver without a photo keeps the placeholder.
        if (TextUtils.isEmpty(photo)) {
            // Setting a null URI also clears the photo a recycled holder showed before.
            holder.sdvPhoto.setImageURI((Uri) null);
        } else {
            holder.sdvPhoto.setImageURI(Uri.parse(photo));
        }
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list without a null check, so a list must be given.
        return mList.size();
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvPhoto;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            sdvPhoto = (SimpleDraweeView) itemView.findViewById(R.id.sdv_reward_photo);
        }
    }
}
