/*
 * Holds one style image of a card as four Strings, keeping even the upload time as unparsed text;
 * it has no behaviour beyond accessors.
 */
package com.landano.zhinengtoubao.bean.mecard;

import java.io.Serializable;

/**
 * 名片个性形象图片（userCard.userImgs 的一项）。
 * Serializable because it travels inside MeCardBean in the "meCard" extra.
 */
public class MeCardStyleImgBean implements Serializable {
    /**
     * Fixed at 1; changing it breaks deserializing any MeCardBean serialized with the earlier
     * value, since the images are part of that form.
     */
    private static final long serialVersionUID = 1L;

    private String fid;//图片id
    private String userId;//名片id
    private String imgUrl;//图片地址
    private String ctime;//上传时间

    public MeCardStyleImgBean() {
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    /**
     * Prints all four fields, and is what each image shows as inside MeCardBean.toString.
     */
    @Override
    public String toString() {
        return "MeCardStyleImgBean{" +
                "fid='" + fid + '\'' +
                ", userId='" + userId + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", ctime='" + ctime + '\'' +
                '}';
    }
}
