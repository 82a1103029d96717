/*
 * Groups a date heading with its list of entries and exposes them as one flat sequence, where
 * position 0 is the heading and positions 1 to n are the entries.
 */
package com.landano.zhinengtoubao.bean;

import java.util.List;

/**
 * 圈子--我圈子
 */

public class CircleFriendGroupBean {

    private String dateTitle;//day
    private List<CircleFriendBean> list;//data

    public String getDateTitle() {
        return dateTitle;
    }

    public void setDateTitle(String dateTitle) {
        this.dateTitle = dateTitle;
    }

    public List<CircleFriendBean> getList() {
        return list;
    }

    public void setList(List<CircleFriendBean> list) {
        this.list = list;
    }

    /**
     * Example: with three entries getItemCount is 4 and getItem(3) returns list.get(2); list must
     * be set before either call.
     */
    public Object getItem(int pos) {
        if (pos == 0) return dateTitle;//第一个标题的位置
        else return list.get(pos - 1);//标题与第一个item重合 所以位置减一
    }

    public int getItemCount() {
        return list.size() + 1;//标题
    }

    @Override
    public String toString() {
        return "CircleFriendGroupBean{" +
                "dateTitle='" + dateTitle + '\'' +
                ", list=" + list +
                '}';
    }
}
