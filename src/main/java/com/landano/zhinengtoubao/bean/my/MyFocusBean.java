package com.landano.zhinengtoubao.bean.my;

/**
 * One lecturer the user follows (MY_FOCUS rows). id is the lecturer id, passed on as a String
 * "lecturerId" to ChampionLecturerDetailActivity.
 */
public class MyFocusBean {
    private String id;//主讲人ID
    private String name;//主讲人姓名
    private String photo;//主讲人头像
    private String honor;//主讲人头衔

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getHonor() {
        return honor;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    @Override
    public String toString() {
        return "MyFocusBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", honor='" + honor + '\'' +
                '}';
    }
}
