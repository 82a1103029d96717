package com.landano.zhinengtoubao.bean.champion;

import java.io.Serializable;

/**
 * One meeting of a forum year. Serializable: passed on under the "forum" extra.
 */
public class ChampionFormMeetBean implements Serializable {

    /**
     * Meeting id; the media list sends it as screenId.
     */
    private long fid;
    private String title;
    private String coverImageUrl;
    /**
     * The meeting dates as shown, e.g. "2017.03.01-2017.03.03".
     */
    private String dateRange;
    private String description;

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getDateRange() {
        return dateRange;
    }

    public void setDateRange(String dateRange) {
        this.dateRange = dateRange;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
