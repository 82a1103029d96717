/*
 * Plugs MeCompanyBean into MeCardTextAdapter, so each row of the card's company list shows that
 * company's name.
 */
package com.landano.zhinengtoubao.adapter.mecard;

import android.content.Context;

import com.landano.zhinengtoubao.bean.mecard.MeCompanyBean;

import java.util.List;

/**
 * 名片所属公司列表（CardCompanyDialog）。
 */
public class MeCardAdapter extends MeCardTextAdapter<MeCompanyBean> {

    public MeCardAdapter(Context context, List<MeCompanyBean> list) {
        super(context, list);
    }

    @Override
    protected String textOf(MeCompanyBean item) {
        return item.getCompanyName();
    }
}
