/*
 * Groups a user's honors list, fan count, LecturerDetail record and share URL in one object. The
 * accessors store and return references as given, so a caller changing the honors list also
 * changes this bean's list. fansCount is 0 until set.
 */
package com.landano.zhinengtoubao.bean;

import com.landano.zhinengtoubao.bean.champion.LecturerDetail;

import java.util.List;

public class MyInfroDetailBean {

    private List<MyHonor> userHonors;
    private int fansCount;
    private LecturerDetail userInfo;
    private String shareUrl;

    public List<MyHonor> getUserHonors() {
        return userHonors;
    }

    public void setUserHonors(List<MyHonor> userHonors) {
        this.userHonors = userHonors;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public LecturerDetail getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(LecturerDetail userInfo) {
        this.userInfo = userInfo;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
