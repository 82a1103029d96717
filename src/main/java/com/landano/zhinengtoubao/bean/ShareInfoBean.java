/*
 * Four-string holder for share content parsed from a web page's JSON. No field is required or
 * checked, so any of them may be null if never set.
 */
package com.landano.zhinengtoubao.bean;

/**
 * 网页通过 shareApi.shareInfo(json) 传来的分享内容：标题、描述、链接、图片。
 */
public class ShareInfoBean {

    private String title;
    private String desc;
    private String location;
    private String image;

    public ShareInfoBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
