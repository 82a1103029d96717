/*
 * Two-string holder for the answer that starts a payment. It neither parses nor checks the payment
 * string, leaving that to its callers.
 */
package com.landano.zhinengtoubao.bean;

/**
 * 发起支付的返回：result 为交给支付宝或微信的支付串，outTradeNo 为订单号。
 */
public class PayResultBean {

    private String result;
    private String outTradeNo;

    public PayResultBean() {
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }
}
