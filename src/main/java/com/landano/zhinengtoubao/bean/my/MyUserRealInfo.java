/*
 * Holds one user's real-name verification record: ID number, real name, URLs of the front and
 * reverse card images, the audit status and the reason when it did not pass. Every field,
 * including fid and the status, is a String, so no numeric or enum check happens here. Each setter
 * stores what it gets and each getter returns it unchanged.
 */
package com.landano.zhinengtoubao.bean.my;

public class MyUserRealInfo {
    private String fid;
    private String idCard;
    private String idCardReverseUrl;
    private String realname;
    private String realAuditStatus;
    private String idCardFrontUrl;
    private String auditReason;//实名不通过原因

    public String getAuditReason() {
        return auditReason;
    }

    public void setAuditReason(String auditReason) {
        this.auditReason = auditReason;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCardReverseUrl() {
        return idCardReverseUrl;
    }

    public void setIdCardReverseUrl(String idCardReverseUrl) {
        this.idCardReverseUrl = idCardReverseUrl;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * The status arrives and leaves as plain text, so any comparison against known status values
     * has to happen in the caller.
     */
    public String getRealAuditStatus() {
        return realAuditStatus;
    }

    public void setRealAuditStatus(String realAuditStatus) {
        this.realAuditStatus = realAuditStatus;
    }

    public String getIdCardFrontUrl() {
        return idCardFrontUrl;
    }

    public void setIdCardFrontUrl(String idCardFrontUrl) {
        this.idCardFrontUrl = idCardFrontUrl;
    }

    @Override
    public String toString() {
        // Writes out all seven fields as stored, including idCard and realname.
        return "MyUserRealInfo{" +
                "fid='" + fid + '\'' +
                ", idCard='" + idCard + '\'' +
                ", idCardReverseUrl='" + idCardReverseUrl + '\'' +
                ", realname='" + realname + '\'' +
                ", realAuditStatus='" + realAuditStatus + '\'' +
                ", idCardFrontUrl='" + idCardFrontUrl + '\'' +
                ", auditReason='" + auditReason + '\'' +
                '}';
    }
}
