/*
 * Holds one task's display text, icon, button label and link together with its progress and reward
 * as plain fields. Nothing ties the values together: completeTaskCount is not bounded by dayCount,
 * and completeStatus is set on its own rather than derived from the counts.
 */
package com.landano.zhinengtoubao.bean.my;

/**
 * One task of a task group (MY_TASK_LIST "userTaskResps"). Task id 1 is the daily sign-in.
 * pageUrl is where a group-1 task's reward is claimed and the page a group-2 task opens.
 * dayCount above 1 marks a multi-day task, completeTaskCount the days already done.
 */
public class MyTaskBean {
    /**
     * Defaults to 0 when never set, which is not the sign-in id 1.
     */
    private int id;
    private String taskName;//任务名称
    private String description;//任务描述
    private String iconUrl;//任务图标
    private String btnText;//按钮文字
    private String pageUrl;//领取或跳转地址
    /**
     * Defaults to 0, which like 1 is not above 1, so an unset task reads as single-day.
     */
    private int dayCount;//需要完成的天数
    /**
     * Read against dayCount: dayCount 7 with completeTaskCount 3 means three of seven days are
     * done.
     */
    private int completeTaskCount;//已完成的天数
    /**
     * Defaults to false, so an unset task reads as not yet completed or claimed.
     */
    private boolean completeStatus;//是否已完成（已领取）
    /**
     * Paired with rewardName: rewardCount 10 with a rewardName of "coins" describes a reward of
     * ten coins.
     */
    private int rewardCount;//奖励数量
    private String rewardName;//奖励名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public int getCompleteTaskCount() {
        return completeTaskCount;
    }

    public void setCompleteTaskCount(int completeTaskCount) {
        this.completeTaskCount = completeTaskCount;
    }

    public boolean isCompleteStatus() {
        return completeStatus;
    }

    public void setCompleteStatus(boolean completeStatus) {
        this.completeStatus = completeStatus;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    /**
     * Prints all eleven fields, including the progress counts and completeStatus.
     */
    @Override
    public String toString() {
        return "MyTaskBean{" +
                "id=" + id +
                ", taskName='" + taskName + '\'' +
                ", description='" + description + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", btnText='" + btnText + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                ", dayCount=" + dayCount +
                ", completeTaskCount=" + completeTaskCount +
                ", completeStatus=" + completeStatus +
                ", rewardCount=" + rewardCount +
                ", rewardName='" + rewardName + '\'' +
                '}';
    }
}
