/*
 * Holds the profile as eight Strings, so numbers and flags reach callers unparsed and each reader
 * compares text. It sets no defaults, so any field never set stays null.
 */
package com.landano.zhinengtoubao.bean.my;

/**
 * The user's profile in MY_INFO ("userInfo"). Every field is a String: sex is "1" for male,
 * realCertState is "true" once the real name is certified, id_card keeps the server's key.
 */
public class MyUserInfo {
    private String name;//昵称
    /**
     * Text, unlike MeCardBean's int: "1" is male and "0" female, while null matches neither, where
     * MeCardBean's default 0 would read as female.
     */
    private String sex;//性别 1男 0女
    private String company;//公司
    private String job;//职位
    private String jobyeartext;//从业年限
    private String yearSalary;//年薪
    /**
     * Kept as text so any leading zeros or letters in the number are stored exactly as received.
     */
    private String id_card;//身份证号
    /**
     * A String, where MeCardBean holds the same flag as a boolean; "true" is compared as text, so
     * null or "TRUE" do not equal it.
     */
    private String realCertState;//是否实名认证

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getJobyeartext() {
        return jobyeartext;
    }

    public void setJobyeartext(String jobyeartext) {
        this.jobyeartext = jobyeartext;
    }

    public String getYearSalary() {
        return yearSalary;
    }

    public void setYearSalary(String yearSalary) {
        this.yearSalary = yearSalary;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getRealCertState() {
        return realCertState;
    }

    public void setRealCertState(String realCertState) {
        this.realCertState = realCertState;
    }

    /**
     * Prints all eight fields.
     */
    @Override
    public String toString() {
        return "MyUserInfo{" +
                "name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", company='" + company + '\'' +
                ", job='" + job + '\'' +
                ", jobyeartext='" + jobyeartext + '\'' +
                ", yearSalary='" + yearSalary + '\'' +
                ", id_card='" + id_card + '\'' +
                ", realCertState='" + realCertState + '\'' +
                '}';
    }
}
