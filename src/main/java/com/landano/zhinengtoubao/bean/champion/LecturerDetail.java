/*
 * Lecturer profile record shared by two detail answers, filled by a mapper or through setters,
 * with no logic of its own. Every value except the certification flag is text. Salary and years
 * are therefore shown as received and never parsed.
 */
package com.landano.zhinengtoubao.bean.champion;

/**
 * Profile part of a lecturer's detail (ChampionLecturerDetailBean.detail, MyInfroDetailBean.userInfo).
 */
public class LecturerDetail {

    private String name;
    private String userCode;
    private String photo;
    /**
     * Independent of photo; neither address falls back to the other here.
     */
    private String coverImageUrl;
    private String company;
    private String job;
    /**
     * Kept as text: nothing formats it, and an unset value stays null.
     */
    private String yearSalary;
    /**
     * Years in the trade as shown.
     */
    private String jobyeartext;
    /**
     * True for a lecturer certified by the forum.
     */
    private boolean isFourmAuth;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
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

    public String getYearSalary() {
        return yearSalary;
    }

    public void setYearSalary(String yearSalary) {
        this.yearSalary = yearSalary;
    }

    public String getJobyeartext() {
        return jobyeartext;
    }

    public void setJobyeartext(String jobyeartext) {
        this.jobyeartext = jobyeartext;
    }

    public boolean isFourmAuth() {
        return isFourmAuth;
    }

    /**
     * The setter follows the field name isFourmAuth. A field-based mapper reads that exact key, so
     * renaming the field changes what it parses.
     */
    public void setIsFourmAuth(boolean fourmAuth) {
        isFourmAuth = fourmAuth;
    }

    @Override
    public String toString() {
        // Prints name, code, company, job and the flag; photo, cover, salary and years are left
        // out.
        return "LecturerDetail{" +
                "name='" + name + '\'' +
                ", userCode='" + userCode + '\'' +
                ", company='" + company + '\'' +
                ", job='" + job + '\'' +
                ", isFourmAuth=" + isFourmAuth +
                '}';
    }
}
