/*
 * Plugs MePositionBean into MeCardTextAdapter, so each row of the card's position list shows that
 * bean's position name.
 */
package com.landano.zhinengtoubao.adapter.mecard;

import android.content.Context;

import com.landano.zhinengtoubao.bean.mecard.MePositionBean;

import java.util.List;

/**
 * 名片职位列表（CardPositionDialog）。
 */
public class MeCardPositionAdapter extends MeCardTextAdapter<MePositionBean> {

    public MeCardPositionAdapter(Context context, List<MePositionBean> list) {
        super(context, list);
    }

    @Override
    protected String textOf(MePositionBean item) {
        return item.getPositionName();
    }
}
