package com.landano.zhinengtoubao.bean.study;

/**
 * One headline of the study ticker (STUDY_NEWS): its title and the page StudyWebActivity opens.
 */
public class StudyNewsBean {
    private String title;//标题
    private String detailUrl;//详情页地址

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    @Override
    public String toString() {
        return "StudyNewsBean{" +
                "title='" + title + '\'' +
                ", detailUrl='" + detailUrl + '\'' +
                '}';
    }
}
