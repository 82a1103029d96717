/*
 * Plugs HomeInsurancesBean into HomePlanSelectAdapter: each row shows the insurance's cname, and
 * its fid is compared with the selected id to pick the highlighted row.
 */
package com.landano.zhinengtoubao.adapter;

import android.content.Context;

import com.landano.zhinengtoubao.bean.HomeInsurancesBean;

import java.util.List;

/**
 * 计划书页的险种下拉列表。
 */
public class HomeInsuranceAdapter extends HomePlanSelectAdapter<HomeInsurancesBean> {

    public HomeInsuranceAdapter(Context context, List<HomeInsurancesBean> insuranceList, int selectId) {
        super(context, insuranceList, selectId);
    }

    @Override
    protected String textOf(HomeInsurancesBean item) {
        return item.getCname();
    }

    @Override
    protected String fidOf(HomeInsurancesBean item) {
        return item.getFid();
    }
}
