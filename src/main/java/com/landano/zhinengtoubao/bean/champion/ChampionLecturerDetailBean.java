/*
 * Groups a lecturer's detail record, an array of honor strings and the lecturer's
 * ChampionLecturerBean into one object. toString nests the toString of each part and prints the
 * honors array through Arrays.toString, so the elements appear rather than the array reference.
 */
package com.landano.zhinengtoubao.bean.champion;

import java.util.Arrays;

public class ChampionLecturerDetailBean {

    private LecturerDetail detail;
    private String[] honors;
    private ChampionLecturerBean lecturer;

    public LecturerDetail getDetail() {
        return detail;
    }

    public void setDetail(LecturerDetail detail) {
        this.detail = detail;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in this bean.
     */
    public String[] getHonors() {
        return honors;
    }

    public void setHonors(String[] honors) {
        this.honors = honors;
    }

    public ChampionLecturerBean getLecturer() {
        return lecturer;
    }

    public void setLecturer(ChampionLecturerBean lecturer) {
        this.lecturer = lecturer;
    }

    @Override
    public String toString() {
        return "ChampionLecturerDetailBean{" +
                "detail=" + detail +
                ", honors=" + Arrays.toString(honors) +
                ", lecturer=" + lecturer +
                '}';
    }
}
