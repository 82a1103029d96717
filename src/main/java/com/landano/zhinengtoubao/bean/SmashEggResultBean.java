package com.landano.zhinengtoubao.bean;

/**
 * Prize won by smashing the egg after a paid reward (MEDIA_DETAIL_SMASH_EGG).
 */
public class SmashEggResultBean {

    /**
     * Picture of the prize.
     */
    private String prizeImg;
    /**
     * Picture with the prize's description.
     */
    private String contextImg;

    public String getPrizeImg() {
        return prizeImg;
    }

    public void setPrizeImg(String prizeImg) {
        this.prizeImg = prizeImg;
    }

    public String getContextImg() {
        return contextImg;
    }

    public void setContextImg(String contextImg) {
        this.contextImg = contextImg;
    }
}
