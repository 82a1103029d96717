/*
 * Top of a three-level nesting: a sign-in flag plus a list of MyHomeConfigGroupBean, each of which
 * holds MyHomeConfigBean entries. signInStatus is false and groups is null until their setters
 * run.
 */
package com.landano.zhinengtoubao.bean.my;

import java.util.List;

public class MyHomeConfigGroupsBean {
    private boolean signInStatus;
    private List<MyHomeConfigGroupBean> groups;

    public boolean isSignInStatus() {
        return signInStatus;
    }

    public void setSignInStatus(boolean signInStatus) {
        this.signInStatus = signInStatus;
    }

    public List<MyHomeConfigGroupBean> getGroups() {
        return groups;
    }

    public void setGroups(List<MyHomeConfigGroupBean> groups) {
        this.groups = groups;
    }

    @Override
    public String toString() {
        return "MyHomeConfigGroupBeans{" +
                "signInStatus=" + signInStatus +
                ", groups=" + groups +
                '}';
    }
}
