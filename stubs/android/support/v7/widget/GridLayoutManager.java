package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's GridLayoutManager: a vertical grid of spanCount columns.
 */
public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // Unlike the real class, a spanCount below 1 is not rejected.
        mSpanCount = spanCount;
    }
}
