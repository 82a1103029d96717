package com.landano.zhinengtoubao.bean.study;

import java.util.List;

/**
 * One article of the study lists (STUDY_CONTENT and STUDY_TYPES_LIST "list").
 * displayStyle picks the row layout: TEXT_ONLY, IMG_RIGHT_SMALL (first image on the right) or
 * IMG_BOTTOM_MORE (up to three images below). clickTimes is a decimal count held as a String.
 */
public class StudyListTypeBean {
    private String title;//标题
    private String typeName;//分类名称
    private String displayStyle;//显示样式
    private String clickTimes;//浏览次数
    private String publishAt;//发布时间
    private List<String> images;//图片地址
    private String detailUrl;//详情页地址

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDisplayStyle() {
        return displayStyle;
    }

    public void setDisplayStyle(String displayStyle) {
        this.displayStyle = displayStyle;
    }

    public String getClickTimes() {
        return clickTimes;
    }

    public void setClickTimes(String clickTimes) {
        this.clickTimes = clickTimes;
    }

    public String getPublishAt() {
        return publishAt;
    }

    public void setPublishAt(String publishAt) {
        this.publishAt = publishAt;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    @Override
    public String toString() {
        return "StudyListTypeBean{" +
                "title='" + title + '\'' +
                ", typeName='" + typeName + '\'' +
                ", displayStyle='" + displayStyle + '\'' +
                ", clickTimes='" + clickTimes + '\'' +
                ", publishAt='" + publishAt + '\'' +
                ", images=" + images +
                ", detailUrl='" + detailUrl + '\'' +
                '}';
    }
}
