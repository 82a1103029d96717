package com.landano.zhinengtoubao.bean.my;

/**
 * One reward the user has given (MY_DASHAN rows). Every field is a String, as ParserJsonUtils
 * reads them; "crteateTime" keeps the spelling of the server's key.
 */
public class MyDaShangBean {
    private String id;
    private String title;//打赏的课程标题
    private String amount;//打赏金额
    private String crteateTime;//打赏时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getCrteateTime() {
        return crteateTime;
    }

    public void setCrteateTime(String crteateTime) {
        this.crteateTime = crteateTime;
    }

    @Override
    public String toString() {
        return "MyDaShangBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", amount='" + amount + '\'' +
                ", crteateTime='" + crteateTime + '\'' +
                '}';
    }
}
