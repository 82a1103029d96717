/*
 * Plugs HomeCompanyBean into HomePlanSelectAdapter: each row shows the company name, and its fid
 * decides, against the selected id, which row is highlighted.
 */
package com.landano.zhinengtoubao.adapter;

import android.content.Context;

import com.landano.zhinengtoubao.bean.HomeCompanyBean;

import java.util.List;

/**
 * 计划书页的保险公司下拉列表。
 */
public class HomePlanCompanyAdapter extends HomePlanSelectAdapter<HomeCompanyBean> {

    public HomePlanCompanyAdapter(Context context, List<HomeCompanyBean> companyList, int selectId) {
        super(context, companyList, selectId);
    }

    @Override
    protected String textOf(HomeCompanyBean item) {
        return item.getName();
    }

    @Override
    protected String fidOf(HomeCompanyBean item) {
        return item.getFid();
    }
}
