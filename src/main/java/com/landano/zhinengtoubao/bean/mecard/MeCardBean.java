/*
 * Holds one business card as plain mutable fields plus its list of style images, and is
 * Java-serializable as a whole. Coded values stay raw ints and a boolean, so readers interpret
 * them against the codes noted beside each field; no accessor validates, converts or copies
 * anything.
 */
package com.landano.zhinengtoubao.bean.mecard;

import java.io.Serializable;
import java.util.List;

/**
 * 名片信息（MECARD_LOAD_USERINFO / MECARD_SAVE_USERINFO 返回的 userCard）。
 * Serializable because the card screens pass it as the "meCard" extra.
 */
public class MeCardBean implements Serializable {
    /**
     * Pinned to 1 so the serialized form is checked against a fixed version; changing it makes
     * cards serialized with the earlier value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String fid;//名片id
    private String name;//姓名
    /**
     * An unset int reads 0, which by this code means female, so a card built without a sex value
     * looks female.
     */
    private int sex;//性别 1男 0女
    private String photo;//头像地址
    /**
     * Defaults to 0 when never set, which matches none of the three styles 1 to 3.
     */
    private int model;//风格 1简约风 2生活风 3商务风
    private String company;//所属公司
    private String area;//省
    private String cities;//市
    private String citiesCode;//城市编号
    private String job;//职位
    private String jobCode;//职位编号
    private String phone;//手机号码
    private String department;//所在部门
    private String address;//公司地址
    private String certificate;//资质证书
    /**
     * Defaults to 0, which is not the certified code 1.
     */
    private int certstate;//认证状态 1已认证
    /**
     * Defaults to false; it is a boolean here, while MyUserInfo holds the same flag as text.
     */
    private boolean realCertState;//是否实名认证
    private String jobyeartext;//从业年限
    private String mark;//个性介绍
    private String shareUrl;//分享地址
    /**
     * Null until set; serializing the card also writes this list and each MeCardStyleImgBean in
     * it, so the list implementation must itself be serializable.
     */
    private List<MeCardStyleImgBean> userImgs;//个性形象图片

    public MeCardBean() {
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCities() {
        return cities;
    }

    public void setCities(String cities) {
        this.cities = cities;
    }

    public String getCitiesCode() {
        return citiesCode;
    }

    public void setCitiesCode(String citiesCode) {
        this.citiesCode = citiesCode;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getJobCode() {
        return jobCode;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public int getCertstate() {
        return certstate;
    }

    public void setCertstate(int certstate) {
        this.certstate = certstate;
    }

    public boolean getRealCertState() {
        return realCertState;
    }

    public void setRealCertState(boolean realCertState) {
        this.realCertState = realCertState;
    }

    public String getJobyeartext() {
        return jobyeartext;
    }

    public void setJobyeartext(String jobyeartext) {
        this.jobyeartext = jobyeartext;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this card.
     */
    public List<MeCardStyleImgBean> getUserImgs() {
        return userImgs;
    }

    public void setUserImgs(List<MeCardStyleImgBean> userImgs) {
        this.userImgs = userImgs;
    }

    /**
     * Covers identity, location names, job, phone, the coded states and the images, whose entries
     * print through MeCardStyleImgBean.toString; photo, the two codes, department, address,
     * certificate, jobyeartext, mark and shareUrl are left out.
     */
    @Override
    public String toString() {
        return "MeCardBean{" +
                "fid='" + fid + '\'' +
                ", name='" + name + '\'' +
                ", sex=" + sex +
                ", model=" + model +
                ", company='" + company + '\'' +
                ", area='" + area + '\'' +
                ", cities='" + cities + '\'' +
                ", job='" + job + '\'' +
                ", phone='" + phone + '\'' +
                ", certstate=" + certstate +
                ", realCertState=" + realCertState +
                ", userImgs=" + userImgs +
                '}';
    }
}
