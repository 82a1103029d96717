/*
 * Supplies each row of the work-year list with its text by giving the parent MeCardTextAdapter the
 * job-year name of each MeYearBean.
 */
package com.landano.zhinengtoubao.adapter.mecard;

import android.content.Context;

import com.landano.zhinengtoubao.bean.mecard.MeYearBean;

import java.util.List;

/**
 * 从业年限列表（CardTimeDialog）。
 */
public class MeCardWorkTimeAdapter extends MeCardTextAdapter<MeYearBean> {

    public MeCardWorkTimeAdapter(Context context, List<MeYearBean> list) {
        super(context, list);
    }

    @Override
    protected String textOf(MeYearBean item) {
        return item.getJobYearName();
    }
}
