package com.landano.zhinengtoubao.bean.my;

/**
 * A message from MY_MESSAGE. Without msgType the server lists one entry per message type (its
 * newest message); with msgType it lists that type's messages. fid is the message id as a decimal
 * string, compared with the last read fid stored under msgTypeValue (the type's display name).
 */
public class MyMessageBean {
    private String fid;//消息ID
    private String msgType;//消息类型
    private String msgTypeValue;//消息类型名称
    private String msg;//消息内容
    private String createTimeStr;//消息时间

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgTypeValue() {
        return msgTypeValue;
    }

    public void setMsgTypeValue(String msgTypeValue) {
        this.msgTypeValue = msgTypeValue;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    @Override
    public String toString() {
        return "MyMessageBean{" +
                "fid='" + fid + '\'' +
                ", msgType='" + msgType + '\'' +
                ", msgTypeValue='" + msgTypeValue + '\'' +
                ", msg='" + msg + '\'' +
                ", createTimeStr='" + createTimeStr + '\'' +
                '}';
    }
}
