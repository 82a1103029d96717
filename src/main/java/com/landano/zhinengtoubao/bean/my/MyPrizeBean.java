/*
 * Holds one prize's name, type, picture, win time, exchange state and activation link as plain
 * fields filled one by one, with no checks between them.
 */
package com.landano.zhinengtoubao.bean.my;

/**
 * One prize the user has won (MY_PRIZE rows). isExchange is the string "true" or "false"; an
 * unexchanged prize opens pageUrl to be activated.
 */
public class MyPrizeBean {
    private String prizeName;//奖品名称
    private String prizeType;//奖品类型
    private String imgUrl;//奖品图片
    /**
     * A long millisecond count; when never set it stays 0, the Unix epoch, so formatting it
     * unguarded shows that instant.
     */
    private long createTimeLong;//获奖时间（毫秒）
    /**
     * Held as text, so a check compares strings; a null value is neither "true" nor "false", and
     * "True" differs from "true" under equals.
     */
    private String isExchange;//是否已激活
    private String pageUrl;//激活页面

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getPrizeType() {
        return prizeType;
    }

    public void setPrizeType(String prizeType) {
        this.prizeType = prizeType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getCreateTimeLong() {
        return createTimeLong;
    }

    public void setCreateTimeLong(long createTimeLong) {
        this.createTimeLong = createTimeLong;
    }

    public String getIsExchange() {
        return isExchange;
    }

    public void setIsExchange(String isExchange) {
        this.isExchange = isExchange;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * Prints all six fields, the time as its raw number.
     */
    @Override
    public String toString() {
        return "MyPrizeBean{" +
                "prizeName='" + prizeName + '\'' +
                ", prizeType='" + prizeType + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", createTimeLong=" + createTimeLong +
                ", isExchange='" + isExchange + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                '}';
    }
}
