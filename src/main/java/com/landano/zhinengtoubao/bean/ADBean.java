/*
 * Launch-screen advertisement holder with a no-argument constructor and a getter and setter per
 * field. Nothing checks or converts a value, so status and action keep whatever int is set, zero
 * by default.
 */
package com.landano.zhinengtoubao.bean;

import java.io.Serializable;

/**
 * 启动页广告（/index/init_ad.json 的 result）。
 * status 为 1 时显示广告图 imgUrl；action 为 1 时点击广告打开 openUrl 页面，title 为页面标题。
 * GuideActivity 把它放进 Bundle 交给 GuideADActivity，所以是 Serializable。
 */
public class ADBean implements Serializable {

    /**
     * A fixed id keeps serialized copies readable after compatible field changes. Without it the
     * JVM derives an id from the class shape, and any field change would break older copies.
     */
    private static final long serialVersionUID = 1L;

    private int status;
    private String imgUrl;
    private int action;
    private String openUrl;
    private String title;

    public ADBean() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
