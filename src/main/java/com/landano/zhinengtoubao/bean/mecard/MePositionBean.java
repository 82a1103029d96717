/*
 * Holds one position: its name plus two int ids, companyId and fid. Both ids are 0 after the
 * no-arg constructor until set. MeCompanyBean keeps a list of these.
 */
package com.landano.zhinengtoubao.bean.mecard;

public class MePositionBean {
    private int companyId;
    private String positionName;
    private int fid;

    public MePositionBean() {
    }

    public MePositionBean(int companyId, String positionName, int fid) {
        this.companyId = companyId;
        this.positionName = positionName;
        this.fid = fid;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    @Override
    public String toString() {
        // Prints fid before positionName, which is not declaration order, and quotes only the
        // name, so a missing name shows as 'null'.
        return "MePositionBean{" +
                "companyId=" + companyId +
                ", fid=" + fid +
                ", positionName='" + positionName + '\'' +
                '}';
    }
}
