package com.landano.zhinengtoubao.bean.study;

/**
 * One banner of the study home (STUDY_BANNER): its picture, title and the link a tap follows
 * through PageJumpUtils.
 */
public class StudyBanner {
    private String title;
    private String imageUrl;//图片地址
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
        return "StudyBanner{" +
                "title='" + title + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                '}';
    }
}
