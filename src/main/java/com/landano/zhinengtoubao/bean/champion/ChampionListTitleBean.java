package com.landano.zhinengtoubao.bean.champion;

/**
 * Header of a ranking module; ChampionListModuleBean.getItem returns it at position 0. Its fid picks
 * the ranking screen: 1 videos, 2 lecturers.
 */
public class ChampionListTitleBean {

    private long fid;
    private String title;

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
}
