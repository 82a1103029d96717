/*
 * Bundles, for one user, two int ids, a list of MyHonorsBean honors, a fan count and a nested
 * MyUserInfo. fansCount is a String, as in MyAboutInfoBean, so it must be parsed before numeric
 * use. toString delegates to the list's and userInfo's own toString, so its output depends on
 * those classes, and a null list or userInfo prints as null.
 */
package com.landano.zhinengtoubao.bean.my;

import java.util.List;

public class MyZiLiaoBean {
    private int  id;
    private int userId;
    private List<MyHonorsBean> userHonors;
    private String fansCount;
    private MyUserInfo userInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public List<MyHonorsBean> getUserHonors() {
        return userHonors;
    }

    public void setUserHonors(List<MyHonorsBean> userHonors) {
        this.userHonors = userHonors;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public MyUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(MyUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "MyZiLiaoBean{" +
                "id=" + id +
                ", userId=" + userId +
                ", userHonors=" + userHonors +
                ", fansCount='" + fansCount + '\'' +
                ", userInfo=" + userInfo +
                '}';
    }
}
