package com.landano.zhinengtoubao.bean.champion;

import java.io.Serializable;

/**
 * A year of the champion forum: one tab. Serializable: each page gets it as "forumYear".
 */
public class ChampionForumYearBean implements Serializable {

    /**
     * Year id; the meeting list sends it as yearId.
     */
    private long fid;
    /**
     * Tab label.
     */
    private String year;

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
