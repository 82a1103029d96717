package com.landano.zhinengtoubao.bean;

/**
 * The user's usable video vouchers (MY_PAY_VOUCHER result): total is the count, as a String.
 */
public class VideoVoucherBean {
    private String total;//可用视频券数量

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
