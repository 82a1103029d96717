package com.landano.zhinengtoubao.bean.champion;

/**
 * A banner of the choice tab, also the advertisement of the media detail screen (MEDIA_DETAIL_AD).
 */
public class ChampionBannerBean {

    private String title;
    private String imageUrl;
    /**
     * Link that a tap follows.
     */
    private String pageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
