package com.landano.zhinengtoubao.customeview.layoutManager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid for a RecyclerView placed inside a list, dialog or other scrolling parent: the grid does
 * not scroll itself, so its wrap_content height measures and shows all its rows and vertical
 * drags go to the parent.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
