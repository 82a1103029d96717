package com.landano.zhinengtoubao.bean;

/**
 * One report reason offered by ReportDialog; its id is what MEDIA_DETAIL_REPORT receives.
 */
public class ReportBean {

    private int id;
    /**
     * The reason as shown, e.g. "垃圾广告".
     */
    private String type;

    public ReportBean(int id, String type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
