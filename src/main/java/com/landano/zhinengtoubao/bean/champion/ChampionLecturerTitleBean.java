/*
 * Holds the heading data for the lecturer section: a creation time kept as text, an fid, a display
 * flag, a short title, a full title and a sort value. Each field has a plain getter and setter,
 * and no method relates one field to another.
 */
package com.landano.zhinengtoubao.bean.champion;

public class ChampionLecturerTitleBean {

    /**
     * The time is stored as a string exactly as set; nothing here parses or checks it.
     */
    private String createAt;
    private long fid ;
    /**
     * Read through isDisplay() and written through setIsDisplay(). It is false until set, by
     * Java's default field initialization.
     */
    private boolean isDisplay;
    private String shortTitle;
    private int sort;
    private String title;

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public boolean isDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(boolean display) {
        isDisplay = display;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
