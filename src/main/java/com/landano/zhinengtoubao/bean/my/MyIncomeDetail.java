package com.landano.zhinengtoubao.bean.my;

/**
 * One row of the income details (MY_MONEY_DETAIL rows): what the income came from, its amount and
 * when it was booked.
 */
public class MyIncomeDetail {
    private String title;//收益来源
    private String amount;//收益金额
    private String createTimeStr;//收益时间

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    @Override
    public String toString() {
        return "MyIncomeDetail{" +
                "title='" + title + '\'' +
                ", amount='" + amount + '\'' +
                ", createTimeStr='" + createTimeStr + '\'' +
                '}';
    }
}
