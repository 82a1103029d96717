/*
 * Wraps a single list of MyHomeConfigBean entries. MyHomeConfigGroupsBean holds a list of these,
 * and toString labels the output Group.
 */
package com.landano.zhinengtoubao.bean.my;

import java.util.List;

public class MyHomeConfigGroupBean {
    private List<MyHomeConfigBean> group;

    public List<MyHomeConfigBean> getGroup() {
        return group;
    }

    public void setGroup(List<MyHomeConfigBean> group) {
        this.group = group;
    }

    @Override
    public String toString() {
        return "Group{" +
                "group=" + group +
                '}';
    }
}
