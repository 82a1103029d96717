/*
 * Carries four counts: collected, fans, followed and published. Each count is a String, not a
 * number, so a caller must parse it before comparing or adding. A count whose setter never ran
 * stays null.
 */
package com.landano.zhinengtoubao.bean.my;

public class MyAboutInfoBean {
    private String collectCount;//我的收藏数量
    private String fansCount;//我的粉丝数量
    private String focusCount;//我的关注
    private String publishCount;//我发布的数量

    public String getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(String collectCount) {
        this.collectCount = collectCount;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public String getFocusCount() {
        return focusCount;
    }

    public void setFocusCount(String focusCount) {
        this.focusCount = focusCount;
    }

    public String getPublishCount() {
        return publishCount;
    }

    public void setPublishCount(String publishCount) {
        this.publishCount = publishCount;
    }

    @Override
    public String toString() {
        // Every count is quoted, so an unset count appears as 'null' rather than 0.
        return "MyAboutInfoBean{" +
                "collectCount='" + collectCount + '\'' +
                ", fansCount='" + fansCount + '\'' +
                ", focusCount='" + focusCount + '\'' +
                ", publishCount='" + publishCount + '\'' +
                '}';
    }
}
