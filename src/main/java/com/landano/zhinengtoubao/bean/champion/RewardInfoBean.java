package com.landano.zhinengtoubao.bean.champion;

/**
 * A preset reward amount of RewardDialog.
 */
public class RewardInfoBean {

    /**
     * Kind of the preset; the dialog's presets are all 1, a plain amount.
     */
    private int type;
    /**
     * Amount in yuan.
     */
    private float money;

    public RewardInfoBean(int type, float money) {
        this.type = type;
        this.money = money;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }
}
