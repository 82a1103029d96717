/*
 * Mutable holder for one insurance type, with both values kept as Strings. Unlike the company and
 * product beans next to it, it carries no table annotations.
 */
package com.landano.zhinengtoubao.bean;

/**
 * 险种（HOEM_INSURANCE_TYPES 的 result 元素）：fid 为险种 id 的数字文本，cname 为险种名。
 */
public class HomeInsurancesBean {

    private String fid;
    private String cname;

    public HomeInsurancesBean() {
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }
}
