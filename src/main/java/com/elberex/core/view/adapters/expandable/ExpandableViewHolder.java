package com.elberex.core.view.adapters.expandable;

import android.view.View;

import com.elberex.screens.android.screen.list.ScreenViewHolder;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * Holder of an ExpandableListAdapter row. For a group row the adapter tells, before each bind,
 * whether the group has hidden items (canExpand) and whether it is expanded.
 */
public abstract class ExpandableViewHolder<P extends Presenter<?, ?, ?, ?>> extends ScreenViewHolder<Object, P> {

    private boolean expandable;
    private boolean expanded;

    public ExpandableViewHolder(View itemView, P presenter) {
        super(itemView, presenter);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean canExpand() {
        return expandable;
    }

    void setGroupState(boolean expandable, boolean expanded) {
        this.expandable = expandable;
        this.expanded = expanded;
    }
}
