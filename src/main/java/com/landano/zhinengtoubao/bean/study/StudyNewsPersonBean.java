package com.landano.zhinengtoubao.bean.study;

/**
 * One news or interview entry from the home configuration, kept in MyAppManager and shown in the
 * study header: title, the person's picture and the link a tap follows.
 */
public class StudyNewsPersonBean {
    private String title;//标题
    private String imageUrl;//人物头像
    private String pageUrl;//点击跳转地址

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    @Override
    public String toString() {
        return "StudyNewsPersonBean{" +
                "title='" + title + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                '}';
    }
}
