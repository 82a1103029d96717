/*
 * Groups tasks under a type name and exposes them as one flat list. getItemCount and getItem
 * together treat the name as row 0 and the tasks as the rows after it.
 */
package com.landano.zhinengtoubao.bean.my;

import java.util.List;

public class MyTaskGroupBean {
    private int id;
    private String taskTypeName;
    private List<MyTaskBean> userTaskResps;

    public String getTaskTypeName() {
        return taskTypeName;
    }

    public void setTaskTypeName(String taskTypeName) {
        this.taskTypeName = taskTypeName;
    }

    public List<MyTaskBean> getUserTaskResps() {
        return userTaskResps;
    }

    public void setUserTaskResps(List<MyTaskBean> userTaskResps) {
        this.userTaskResps = userTaskResps;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    // Position 0 is the group header, the rest are the tasks
    public Object getItem(int position) {
        // With three tasks, getItemCount gives 4 and getItem(2) returns userTaskResps.get(1). A
        // position below 0 or above getItemCount()-1 reaches List.get out of range and throws
        // IndexOutOfBoundsException.
        if (position == 0)
            return taskTypeName;
        else
            return userTaskResps.get(position - 1);
    }

    /**
     * Adds one for the header row. If userTaskResps is null this throws NullPointerException, even
     * though getItem(0) would still return the name.
     */
    public int getItemCount() {
        return userTaskResps.size() + 1;
    }


    @Override
    public String toString() {
        return "MyTaskGroupBean{" +
                "id=" + id +
                ", taskTypeName='" + taskTypeName + '\'' +
                ", userTaskResps=" + userTaskResps +
                '}';
    }
}
