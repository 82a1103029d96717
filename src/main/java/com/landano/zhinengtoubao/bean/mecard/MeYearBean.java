/*
 * Holds a pair of strings, jobYearName and jobYearValue. There is only the default constructor, so
 * both stay null until set, and toString then prints them as 'null'.
 */
package com.landano.zhinengtoubao.bean.mecard;

public class MeYearBean {
    private String jobYearName;
    private String jobYearValue;

    public String getJobYearName() {
        return jobYearName;
    }

    public void setJobYearName(String jobYearName) {
        this.jobYearName = jobYearName;
    }

    public String getJobYearValue() {
        return jobYearValue;
    }

    public void setJobYearValue(String jobYearValue) {
        this.jobYearValue = jobYearValue;
    }

    @Override
    public String toString() {
        return "MeYearBean{" +
                "jobYearName='" + jobYearName + '\'' +
                ", jobYearValue='" + jobYearValue + '\'' +
                '}';
    }
}
