/*
 * Rechecks the adapter's item count after a full change, an insert or a removal, and calls the
 * listener's onEmpty for 0 items and onNotEmpty otherwise. Item changes and moves keep the count
 * the same, so they are not overridden.
 */
package com.elberex.screens.android.screen.list;

import androidx.recyclerview.widget.RecyclerView;

/** Tells the listener whether the adapter has items after each change of its data. */
public class EmptyDataObserver extends RecyclerView.AdapterDataObserver {
    private final RecyclerView.Adapter<?> adapter;
    private final OnEmptyListener listener;

    public EmptyDataObserver(RecyclerView.Adapter<?> adapter, OnEmptyListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    private void check() {
        // Example: removing the last of 3 items leaves 0 and calls onEmpty; inserting one
        // afterwards calls onNotEmpty.
        if (adapter.getItemCount() == 0) {
            listener.onEmpty();
        } else {
            listener.onNotEmpty();
        }
    }

    @Override
    public void onChanged() {
        check();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        check();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        check();
    }
}
