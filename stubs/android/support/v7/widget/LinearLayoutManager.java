package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's LinearLayoutManager: tells RecyclerView to lay its items out
 * in one scrolling row or column.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    int mOrientation = VERTICAL;
    int mSpanCount = 1;

    public LinearLayoutManager(Context context) {
    }

    /**
     * reverseLayout is ignored here, unlike the real class.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        mOrientation = orientation;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }
}
