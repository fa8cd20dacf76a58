/*
 * Backs a list with its own copy of ComponentData rows. Selection is kept as an
 * IsSelectedComponent mark on the rows themselves. setItems replaces every row and redraws the
 * whole list. setSelected moves the mark and redraws only the rows whose mark changed.
 * onBindViewHolder copies the mark onto the row view's selected state.
 */
package com.elberex.core.data.components;

import com.elberex.core.data.ComponentData;
import com.elberex.core.data.IsSelectedComponent;
import com.elberex.core.screens.empty.EmptyPresenterKt;
import com.elberex.screens.android.screen.list.ListAdapter;
import com.elberex.screens.android.screen.list.ScreenViewHolder;
import com.elberex.screens.types.base.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

/**
 * List of ComponentData rows; subclasses build the holders (they get the empty presenter). The row marked with
 * IsSelectedComponent (see setSelected) is drawn selected.
 */
public abstract class ComponentAdapter
        extends ListAdapter<Presenter<?, ?, ?, ?>, ComponentData, ScreenViewHolder<ComponentData, Presenter<?, ?, ?, ?>>> {

    private List<ComponentData> items = new ArrayList<>();

    public ComponentAdapter() {
        super(EmptyPresenterKt.getEmptyPresenter());
    }

    public List<ComponentData> getItems() {
        return items;
    }

    public void setItems(List<ComponentData> items) {
        // The list is copied, so changes to the caller's list reach the adapter only through
        // another setItems with its notify.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public ComponentData getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Marks the item equal to data as selected (null clears the selection). */
    public void setSelected(ComponentData data) {
        // Rows are compared with equals, so every row equal to data gets the mark. A null data
        // clears it from all rows.
        for (int i = 0; i < items.size(); i++) {
            ComponentData item = items.get(i);
            boolean selected = data != null && data.equals(item);
            if (selected != item.contains(IsSelectedComponent.INSTANCE)) {
                if (selected) item.plusAssign(IsSelectedComponent.INSTANCE);
                else item.minusAssign(IsSelectedComponent.INSTANCE);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onBindViewHolder(ScreenViewHolder<ComponentData, Presenter<?, ?, ?, ?>> holder, int position) {
        // This runs on every bind, so a rebind after setSelected shows the new state, and a reused
        // view drops the old one.
        holder.itemView.setSelected(items.get(position).contains(IsSelectedComponent.INSTANCE));
        super.onBindViewHolder(holder, position);
    }
}
