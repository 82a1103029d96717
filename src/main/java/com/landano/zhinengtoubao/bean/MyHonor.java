package com.landano.zhinengtoubao.bean;

/**
 * One honor of a lecturer's profile ("userHonors" of MyInfroDetailBean).
 */
public class MyHonor {
    private String honor;//荣誉

    public String getHonor() {
        return honor;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    @Override
    public String toString() {
        return "MyHonor{" +
                "honor='" + honor + '\'' +
                '}';
    }
}
