/*
 * Holds a single image address for one banner slide; it stays null until setImageURL is called.
 */
package com.landano.zhinengtoubao.bean;

/**
 * 轮播图（ImageLoopFlipper.setView 显示 imageURL）。
 */
public class HomeBannerBean {

    private String imageURL;

    public HomeBannerBean() {
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
