/*
 * Bundles a category name, a MediaAuthorityBean and a VideoBean for one media item. toString nests
 * the text of the authority and video parts, so its output includes every MediaAuthorityBean field
 * along with whatever VideoBean prints.
 */
package com.landano.zhinengtoubao.bean.champion;

import com.landano.zhinengtoubao.bean.VideoBean;

public class MediaDetailInfoBean {

    private String categoryName;
    private MediaAuthorityBean authority;
    private VideoBean video;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public MediaAuthorityBean getAuthority() {
        return authority;
    }

    public void setAuthority(MediaAuthorityBean authority) {
        this.authority = authority;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    @Override
    public String toString() {
        return "MediaDetailInfoBean{" +
                "categoryName='" + categoryName + '\'' +
                ", authority=" + authority +
                ", video=" + video +
                '}';
    }
}
