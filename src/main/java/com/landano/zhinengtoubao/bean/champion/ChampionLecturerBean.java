/*
 * Holds one lecturer's profile as plain mutable fields, each with its own getter and setter, and
 * implements Serializable so an instance can go through Java serialization. The boolean properties
 * pair getters named isAttention and isFourmAuth with setters named setIsAttention and
 * setIsFourmAuth. Any code that maps values by property name must use these exact method names.
 */
package com.landano.zhinengtoubao.bean.champion;

import java.io.Serializable;

public class ChampionLecturerBean implements Serializable{

    private long lecutrerId;
    private String picUrl;
    /**
     * The fans and publishCount counts are longs that stay 0 until a setter runs; nothing here
     * stops them from being negative.
     */
    private long fans;
    private String honor;
    /**
     * This flag is read through isAttention() and written through setIsAttention(). The same
     * pattern holds for isFourmAuth.
     */
    private boolean isAttention;
    private boolean isFourmAuth;
    private long publishCount;
    private String shareUrl;
    private String name;
    private String userCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLecutrerId() {
        return lecutrerId;
    }

    public void setLecutrerId(long lecutrerId) {
        this.lecutrerId = lecutrerId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getFans() {
        return fans;
    }

    public void setFans(long fans) {
        this.fans = fans;
    }

    public String getHonor() {
        return honor;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public boolean isAttention() {
        return isAttention;
    }

    public void setIsAttention(boolean attention) {
        isAttention = attention;
    }

    public boolean isFourmAuth() {
        return isFourmAuth;
    }

    public void setIsFourmAuth(boolean fourmAuth) {
        isFourmAuth = fourmAuth;
    }

    public long getPublishCount() {
        return publishCount;
    }

    public void setPublishCount(long publishCount) {
        this.publishCount = publishCount;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * Prints only the first seven fields; shareUrl, name and userCode are not part of this text,
     * so log lines built from it will not show them.
     */
    @Override
    public String toString() {
        return "ChampionLecturerBean{" +
                "lecutrerId=" + lecutrerId +
                ", picUrl='" + picUrl + '\'' +
                ", fans=" + fans +
                ", honor='" + honor + '\'' +
                ", isAttention=" + isAttention +
                ", isFourmAuth=" + isFourmAuth +
                ", publishCount=" + publishCount +
                '}';
    }
}
