/*
 * List screen view. bindView finds the RecyclerView, sets its layout manager (a vertical linear
 * one by default) and the fixed-size flag, creates the adapter and registers an EmptyDataObserver
 * with this view as listener. The observer's onEmpty and onNotEmpty show or hide the optional
 * empty container. The optional refresh layout sends pulls to a ListPresenter, and fadeOutProgress
 * also stops its spinner. Subclasses shape the screen only through the create and flag hooks,
 * which bindView reads once.
 */
package com.elberex.screens.android.screen.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.R;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.types.base.presenter.Presenter;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

/**
 * A list screen: a RecyclerView (id list) with the adapter of createAdapter(), an optional
 * pull-to-refresh layout (id swipe_layout) and an optional empty view (id empty_view_container) filled from
 * getEmptyViewLayoutId() and shown while the adapter has no items.
 */
@SuppressWarnings("rawtypes")
public abstract class AndroidListView<P extends Presenter, A extends RecyclerView.Adapter> extends AndroidView<P>
        implements OnEmptyListener, SwipyRefreshLayout.OnRefreshListener {

    private A adapter;
    private RecyclerView list;
    private SwipyRefreshLayout refreshLayout;
    private ViewGroup emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.screen_list;
    }

    protected abstract A createAdapter();

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    protected int getEmptyViewLayoutId() {
        return 0;
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    protected boolean useFixedSize() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindView(View root) {
        super.bindView(root);
        // The layout must contain a RecyclerView with id list, or the next line throws.
        list = root.findViewById(R.id.list);
        list.setLayoutManager(createLayoutManager());
        list.setHasFixedSize(useFixedSize());
        adapter = createAdapter();
        list.setAdapter(adapter);
        // No check runs at bind time, so an adapter that starts empty and is never notified keeps
        // the empty view hidden.
        adapter.registerAdapterDataObserver(new EmptyDataObserver(adapter, this));

        emptyView = root.findViewById(R.id.empty_view_container);
        if (emptyView != null) {
            // A layout id of 0 means nothing is inflated, but the container is still shown and
            // hidden as the data changes.
            if (getEmptyViewLayoutId() != 0) {
                // attachToRoot is true, so the inflated view goes straight into the empty
                // container.
                LayoutInflater.from(getContext()).inflate(getEmptyViewLayoutId(), emptyView, true);
            }
            emptyView.setVisibility(View.GONE);
        }

        refreshLayout = root.findViewById(R.id.swipe_layout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
            // The listener is set even when swiping is off, so enableRefresh can turn it on later
            // without binding again.
            refreshLayout.setEnabled(isSwipeEnabled());
        }
    }

    public A getAdapter() {
        return adapter;
    }

    public RecyclerView getList() {
        return list;
    }

    public RecyclerView getRecyclerView() {
        return list;
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * This restores the hook's value rather than forcing it on: if isSwipeEnabled returns false,
     * refresh stays off.
     */
    public void enableRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(isSwipeEnabled());
        }
    }

    public void disableRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
        }
    }

    /** A pull reloads the list through the presenter. */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // With any other presenter the pull does nothing, and the indicator stays until
        // fadeOutProgress clears it.
        if (getPresenter() instanceof ListPresenter) {
            ((ListPresenter) getPresenter()).onRefresh();
        }
    }

    @Override
    public void fadeOutProgress() {
        super.fadeOutProgress();
        // Stopping the spinner here lets one end-of-loading call close both the progress overlay
        // and a pull refresh.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNotEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }
}
