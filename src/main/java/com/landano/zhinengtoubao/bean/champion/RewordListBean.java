package com.landano.zhinengtoubao.bean.champion;

import java.util.List;

/**
 * The reward summary of a video (MEDIA_DETAIL_REWARD_LIST): how many rewards and the givers' photos.
 */
public class RewordListBean {

    private int count;
    private List<String> photos;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }
}
