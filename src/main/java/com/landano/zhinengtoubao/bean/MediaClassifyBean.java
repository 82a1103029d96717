package com.landano.zhinengtoubao.bean;

import java.io.Serializable;

/**
 * A video category (channel): the header of a choice module, a theme in the classify grid and an
 * entry of the audio category picker. Serializable: passed on under the "classify" extra.
 */
public class MediaClassifyBean implements Serializable {

    /**
     * Category id; list requests send it as channelId.
     */
    private long fid;
    private String title;
    /**
     * Text of the "more" link on a module header.
     */
    private String more;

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

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    @Override
    public String toString() {
        return "MediaClassifyBean{" +
                "fid=" + fid +
                ", title='" + title + '\'' +
                ", more='" + more + '\'' +
                '}';
    }
}
