/*
 * Mutable holder for the WeChat payment request parameters, all kept as Strings, the timestamp
 * included. Nothing here converts or validates them. Each field starts null and is set one by one
 * through setters, so a missing value stays null rather than failing here.
 */
package com.landano.zhinengtoubao.bean;

/**
 * 微信支付参数，由 ParserJsonUtils.getWxInfo 从支付串中取出（package 存为 packagevalue），
 * PayUtils 用它填 PayReq。
 */
public class WxBean {

    private String appid;
    private String noncestr;
    /**
     * Named packagevalue because package is a Java keyword and cannot be used as a field name.
     */
    private String packagevalue;
    private String partnerid;
    private String prepayid;
    private String sign;
    private String timestamp;
    /**
     * The only field with underscores; its accessors repeat the name exactly.
     */
    private String out_trade_no;

    public WxBean() {
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPackagevalue() {
        return packagevalue;
    }

    public void setPackagevalue(String packagevalue) {
        this.packagevalue = packagevalue;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
