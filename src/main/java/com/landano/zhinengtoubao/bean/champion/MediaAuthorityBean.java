/*
 * Carries a user's access state for one media item: a status code, collection, login and watched
 * flags, a user id, and three voucher counts. Each value has a plain getter and setter. No method
 * derives one value from another.
 */
package com.landano.zhinengtoubao.bean.champion;

public class MediaAuthorityBean {

    /**
     * An int code whose values are not interpreted anywhere in this class.
     */
    private int status;
    /**
     * Boolean fields use isX getters with setIsX setters; for example, setIsCollection pairs with
     * isCollection().
     */
    private boolean isCollection;
    private boolean isLogin;
    private boolean isWatched;
    private long userId;
    /**
     * The three voucher counts are ints stored as given. Nothing here keeps them non-negative or
     * relates them to one another.
     */
    private int hasVouchers;
    private int giveVouchers;
    private int videoVouchers;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public void setIsCollection(boolean collection) {
        isCollection = collection;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getHasVouchers() {
        return hasVouchers;
    }

    public void setHasVouchers(int hasVouchers) {
        this.hasVouchers = hasVouchers;
    }

    public int getGiveVouchers() {
        return giveVouchers;
    }

    public void setGiveVouchers(int giveVouchers) {
        this.giveVouchers = giveVouchers;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean login) {
        isLogin = login;
    }

    public boolean isWatched() {
        return isWatched;
    }

    public void setIsWatched(boolean watched) {
        isWatched = watched;
    }

    public int getVideoVouchers() {
        return videoVouchers;
    }

    public void setVideoVouchers(int videoVouchers) {
        this.videoVouchers = videoVouchers;
    }

    /**
     * Prints all eight fields in declaration order.
     */
    @Override
    public String toString() {
        return "MediaAuthorityBean{" +
                "status=" + status +
                ", isCollection=" + isCollection +
                ", isLogin=" + isLogin +
                ", isWatched=" + isWatched +
                ", userId=" + userId +
                ", hasVouchers=" + hasVouchers +
                ", giveVouchers=" + giveVouchers +
                ", videoVouchers=" + videoVouchers +
                '}';
    }
}
