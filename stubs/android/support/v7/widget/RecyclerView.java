package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * Stand-in for the support library's RecyclerView, which no reachable registry serves. Once it has
 * an adapter and a layout manager it creates and binds one holder per position, laid out in a
 * scrolling row, column or grid; notifyDataSetChanged binds them again.
 */
public class RecyclerView extends FrameLayout {
    private final GridLayout mItems;
    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private Adapter mAdapter;
    private LinearLayoutManager mLayout;
    private ViewGroup mScroller;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItems = new GridLayout(context);
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        adapter.mRecyclerView = this;
        mHolders.clear();
        mItems.removeAllViews();
        bindAll();
    }

    public void setLayoutManager(LayoutManager layout) {
        // Unlike the support library, which accepts any LayoutManager, this stub throws
        // ClassCastException for one that is not a LinearLayoutManager.
        mLayout = (LinearLayoutManager) layout;
        removeAllViews();
        if (mScroller != null) {
            mScroller.removeView(mItems);
        }
        mScroller = mLayout.mOrientation == LinearLayoutManager.HORIZONTAL
                ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        mScroller.addView(mItems);
        addView(mScroller);
        bindAll();
    }

    /** This list sends no scroll events, so the listener is not kept. */
    public void setOnScrollListener(OnScrollListener listener) {
    }

    public void smoothScrollToPosition(int position) {
        if (mScroller != null && position < mHolders.size()) {
            View item = mHolders.get(position).itemView;
            // Jumps at once, where the library animates the scroll.
            mScroller.scrollTo(item.getLeft(), item.getTop());
        }
    }

    @SuppressWarnings("unchecked")
    void bindAll() {
        if (mAdapter == null || mLayout == null) {
            return;
        }
        int count = mAdapter.getItemCount();
        while (mHolders.size() > count) {
            mItems.removeView(mHolders.remove(mHolders.size() - 1).itemView);
        }
        mItems.setColumnCount(mLayout.mOrientation == LinearLayoutManager.HORIZONTAL
                ? Math.max(count, 1) : mLayout.mSpanCount);
        for (int i = mHolders.size(); i < count; i++) {
            // Unlike the library, which creates holders as positions come into view and recycles
            // them, this creates one per position, always passing view type 0 instead of asking
            // getItemViewType.
            ViewHolder holder = mAdapter.onCreateViewHolder(mItems, 0);
            mHolders.add(holder);
            mItems.addView(holder.itemView);
        }
        for (int i = 0; i < count; i++) {
            mAdapter.onBindViewHolder(mHolders.get(i), i);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null && mRecyclerView.mAdapter == this) {
                mRecyclerView.bindAll();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class OnScrollListener {
    }
}
