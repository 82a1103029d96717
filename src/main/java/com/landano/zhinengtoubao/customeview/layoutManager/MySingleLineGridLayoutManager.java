package com.landano.zhinengtoubao.customeview.layoutManager;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

/**
 * One-row grid (callers pass the item count as span count) for a RecyclerView inside a list: it
 * does not scroll, and its wrap_content height is that of the first row only.
 */
public class MySingleLineGridLayoutManager extends GridLayoutManager {

    public MySingleLineGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
        // Keep only the children of the first row in the bounds used for the wrap_content size.
        Rect firstRow = null;
        Rect childBounds = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null || getPosition(child) >= getSpanCount()) {
                continue;
            }
            getDecoratedBoundsWithMargins(child, childBounds);
            if (firstRow == null) {
                firstRow = new Rect(childBounds);
            } else {
                firstRow.union(childBounds);
            }
        }
        super.setMeasuredDimension(firstRow != null ? firstRow : childrenBounds, wSpec, hSpec);
    }
}
