/*
 * Read-mostly user snapshot: only name and photo have setters, so every other field keeps what
 * Gson wrote into it. Fields missing from the answer stay at their defaults: null, zero or false.
 */
package com.landano.zhinengtoubao.bean;

/**
 * The signed-in user as /my/userIsLogin.json answers it (Gson target).
 */
public class UserBean {
    private int userId;
    private String name;
    private String photo;
    private String phone;
    private String userCode;
    private String shareUrl;
    private String loginUrl;
    /**
     * Gson maps by field name, so the JSON key read here is isLogin, not login.
     */
    private boolean isLogin;
    private boolean lecturer;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isLecturer() {
        return lecturer;
    }
}
