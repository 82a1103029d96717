/*
 * Holds one company, keyed by an int fid, with the list of MePositionBean entries under it, giving
 * a two-level company-then-positions structure. The constructor and setter store the list
 * reference as passed and do not copy it, so later changes to the caller's list show up here.
 */
package com.landano.zhinengtoubao.bean.mecard;

import java.util.List;

public class MeCompanyBean {
    private int fid;
    private String companyName;
    private List<MePositionBean> childrens;

    public MeCompanyBean() {
    }

    public MeCompanyBean(int fid, String companyName, List<MePositionBean> childrens) {
        this.fid = fid;
        this.companyName = companyName;
        this.childrens = childrens;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * This getter and its setter read and write the childrens field despite the accessor name, and
     * toString prints the same field under the label mepositionBean.
     */
    public List<MePositionBean> getMepositionBean() {
        return childrens;
    }

    public void setMepositionBean(List<MePositionBean> mepositionBean) {
        this.childrens = mepositionBean;
    }

    @Override
    public String toString() {
        return "MeCompanyBean{" +
                "fid=" + fid +
                ", companyName='" + companyName + '\'' +
                ", mepositionBean=" + childrens +
                '}';
    }
}
