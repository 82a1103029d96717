/*
 * Mutable holder for one circle-of-friends entry, filled through its no-argument constructor and
 * setters. Two values choose the layout: type, and for picture posts the size of pics. width and
 * height only matter in the single-picture case. Nothing here validates or defaults a value, so
 * pics may be null and every count starts at zero.
 */
package com.landano.zhinengtoubao.bean;

import java.util.List;

/**
 * 朋友圈的一条内容（CircleFriendGroupBean.list 的元素）。
 * type 1 为图文（按 pics 数量分为纯文字、单图、多图），type 2 为链接；
 * width/height 为单图的原始尺寸，shareCount 为转发次数。
 */
public class CircleFriendBean {

    private int fid;
    private int type;
    private String words;
    private String title;
    private String content;
    /**
     * The list reference is stored and returned as given, so a caller that edits the list changes
     * this entry too.
     */
    private List<String> pics;
    private int width;
    private int height;
    private int shareCount;

    public CircleFriendBean() {
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    @Override
    public String toString() {
        // Leaves out content, width and height. pics prints through the list's own toString, and
        // an unset field prints as null.
        return "CircleFriendBean{" +
                "fid=" + fid +
                ", type=" + type +
                ", words='" + words + '\'' +
                ", title='" + title + '\'' +
                ", pics=" + pics +
                ", shareCount=" + shareCount +
                '}';
    }
}
