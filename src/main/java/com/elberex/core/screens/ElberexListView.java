/*
 * A RecyclerView list screen base whose bindView adds an adapter observer and a touch interceptor
 * to the base binding. bySwipe is set by onRefresh, read by fadeInProgress and cleared by
 * fadeOutProgress, so a load started by a pull keeps using the layout's spinner until the next
 * fade-out.
 */
package com.elberex.core.screens;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.core.R;
import com.elberex.screens.android.screen.list.AndroidListView;
import com.elberex.screens.types.base.presenter.Presenter;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

/**
 * The app's list screen: a pull shows the layout's own spinner instead of the screen progress,
 * the empty view shows while the list holds no more than getMinCount() rows, and scrolling can
 * be switched off.
 */
@SuppressWarnings("rawtypes")
public abstract class ElberexListView<P extends Presenter, A extends RecyclerView.Adapter> extends AndroidListView<P, A> {

    /**
     * Set in onRefresh and cleared only after the base fade-out, so any fadeInProgress between the
     * two picks the pull spinner.
     */
    private boolean bySwipe;
    private boolean scrollEnabled = true;

    @Override
    protected void bindView(View root) {
        super.bindView(root);
        // With the default of 0 no observer is added, so this class never calls onEmpty or
        // onNotEmpty itself.
        if (getMinCount() > 0) {
            getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // Example: with getMinCount 2, a header and a filter row give 2 items, which
                    // still calls onEmpty; a third row calls onNotEmpty.
                    if (getAdapter().getItemCount() <= getMinCount()) onEmpty();
                    else onNotEmpty();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    // Inserts and removals reuse the same count check; item changes and moves do
                    // not trigger it.
                    onChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    onChanged();
                }
            });
        }
        getRecyclerView().addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Only move events are intercepted while scrolling is off, so taps, which are a
                // down and an up, still reach the rows.
                return !scrollEnabled && e.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    /** The number of rows that still counts as an empty list (headers, filters). */
    protected int getMinCount() {
        return 0;
    }

    /** Whether the load in progress was started by a pull. */
    public boolean getBySwipe() {
        return bySwipe;
    }

    public SwipyRefreshLayout getRefreshLayout() {
        return getRoot() == null ? null : getRoot().findViewById(R.id.swipe_layout);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        bySwipe = true;
        super.onRefresh(direction);
    }

    @Override
    public void fadeInProgress() {
        SwipyRefreshLayout refreshLayout = getRefreshLayout();
        // When the layout has no swipe_layout, or the load was not started by a pull, the screen's
        // own progress shows instead.
        if (bySwipe && refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        } else {
            super.fadeInProgress();
        }
    }

    @Override
    public void fadeOutProgress() {
        super.fadeOutProgress();
        // Cleared after the base call so the next load uses the screen progress unless it is
        // pulled again.
        bySwipe = false;
    }

    public void setScrolableEnable(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void refreshAll() {
        getAdapter().notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        getAdapter().notifyItemChanged(position);
    }
}
