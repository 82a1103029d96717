/*
 * Holds one String with an argument-free constructor and plain accessors; unlike HomeIconBean it
 * carries no database annotations.
 */
package com.landano.zhinengtoubao.bean.homeicon;

/**
 * 首页配置的 k_9：学习页最新内容的发布时间 publistTime，与上次记下的不同时学习 tab 显示小红点。
 */
public class HomeIconBean9 {

    private String publistTime;

    public HomeIconBean9() {
    }

    public String getPublistTime() {
        return publistTime;
    }

    public void setPublistTime(String publistTime) {
        this.publistTime = publistTime;
    }
}
