package com.landano.zhinengtoubao.bean.my;

/**
 * One fan of the logged-in lecturer (MY_FANS rows): the fan's name and photo URL.
 */
public class MyFansBean {
    private String name;//粉丝昵称
    private String photo;//粉丝头像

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

    @Override
    public String toString() {
        return "MyFansBean{" +
                "name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                '}';
    }
}
