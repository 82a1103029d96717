/*
 * Describes one ranking-list category, holding identifiers (fid, parentId, level), display data
 * (title, rankImgUrl, sort, isDisplay), a creation time as text, and paging values. It implements
 * Serializable so it can pass through Java serialization. Every field is plain state behind its
 * own getter and setter.
 */
package com.landano.zhinengtoubao.bean.champion;

import java.io.Serializable;

public class ChampionListClassifyBean implements Serializable {

    private long fid;
    private String createAt;
    private int currPage; // 当前第几页
    private int endIndex; // 分页
    private boolean isDisplay;
    private int level;
    private int pageSize; // 分页
    /**
     * parentId and level are stored as given, and the bean keeps no reference to a parent object.
     */
    private long parentId;
    private String rankImgUrl;
    private int sort;
    /**
     * startIndex, endIndex, pageSize and currPage are independent fields. Nothing here checks that
     * endIndex minus startIndex matches pageSize, or that currPage agrees with the indexes.
     */
    private int startIndex; // 分页
    private String title;

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public int getCurrPage() {
        return currPage;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    /**
     * The getter is named isDisplay while the setter is setIsDisplay, so name-based property
     * mapping must use these forms.
     */
    public boolean isDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(boolean display) {
        isDisplay = display;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getRankImgUrl() {
        return rankImgUrl;
    }

    public void setRankImgUrl(String rankImgUrl) {
        this.rankImgUrl = rankImgUrl;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
