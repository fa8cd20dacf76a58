/*
 * Flattens a map of groups into the rows a RecyclerView shows, and keeps the view in step when
 * groups open or close. rebuild derives rows and rowGroups from groups, expanded and
 * minimalVisibleItems. Every change to those three has to be followed by rebuild and a notify
 * call, which set and setMinimalVisibleItems do. expandGroup and collapseGroup count the hidden
 * tail of a group, so only the rows added or removed are announced to the list.
 */
package com.elberex.core.view.adapters.expandable;

import com.elberex.screens.android.screen.list.ListAdapter;
import com.elberex.screens.types.base.presenter.Presenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A list of groups, each a group row followed by its items. A collapsed group shows only its first
 * minimalVisibleItems items; expanding it shows them all. The adapter positions are those of the
 * rows shown (getItems, getVisibleItems).
 */
public abstract class ExpandableListAdapter<P extends Presenter<?, ?, ?, ?>, G, I>
        extends ListAdapter<P, Object, ExpandableViewHolder<P>> {

    /**
     * The insertion order of the LinkedHashMap is the order in which groups appear on screen.
     */
    private final Map<G, List<I>> groups = new LinkedHashMap<>();
    /**
     * Groups are matched by equals and hashCode, so a group passed again to set that compares
     * equal stays expanded.
     */
    private final Set<G> expanded = new HashSet<>();
    private final List<Object> rows = new ArrayList<>();
    /**
     * Runs parallel to rows at the same index. It holds the group for a group row and null for an
     * item row, which isGroup and the bind read.
     */
    private final List<G> rowGroups = new ArrayList<>();
    private int minimalVisibleItems;

    public ExpandableListAdapter(P presenter) {
        super(presenter);
    }

    public int getMinimalVisibleItems() {
        return minimalVisibleItems;
    }

    public void setMinimalVisibleItems(int minimalVisibleItems) {
        this.minimalVisibleItems = minimalVisibleItems;
        rebuild();
        notifyDataSetChanged();
    }

    /** Replaces the groups; groups that stay keep their expanded state. */
    public void set(Map<G, List<I>> data) {
        groups.clear();
        groups.putAll(data);
        // Forgetting groups that are gone keeps the set limited to groups still shown.
        expanded.retainAll(data.keySet());
        rebuild();
        notifyDataSetChanged();
    }

    public List<Object> getItems() {
        return rows;
    }

    public List<Object> getVisibleItems() {
        return rows;
    }

    protected Set<G> getExpandedGroups() {
        return expanded;
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /** Whether the row at the position is a group row. */
    public boolean isGroup(int position) {
        return rowGroups.get(position) != null;
    }

    public void expandGroup(int position) {
        G group = rowGroups.get(position);
        if (group == null || expanded.contains(group)) return;
        // The hidden count depends only on the item count and minimalVisibleItems. With 5 items
        // and minimalVisibleItems 2, 3 rows are inserted at position + 3, right after the two
        // already shown.
        int hidden = hiddenCount(group);
        expanded.add(group);
        rebuild();
        // The group row is rebound so its holder receives the new expanded flag through
        // onBindViewHolder.
        notifyItemChanged(position);
        if (hidden > 0) notifyItemRangeInserted(position + 1 + minimalVisibleItems, hidden);
    }

    public void collapseGroup(int position) {
        G group = rowGroups.get(position);
        if (group == null || !expanded.contains(group)) return;
        expanded.remove(group);
        int hidden = hiddenCount(group);
        rebuild();
        notifyItemChanged(position);
        if (hidden > 0) notifyItemRangeRemoved(position + 1 + minimalVisibleItems, hidden);
    }

    @Override
    public void onBindViewHolder(ExpandableViewHolder<P> holder, int position, List<Object> payloads) {
        G group = rowGroups.get(position);
        if (group != null) {
            // canExpand is true only when the group has more items than minimalVisibleItems.
            holder.setGroupState(hiddenCount(group) > 0, expanded.contains(group));
        } else {
            holder.setGroupState(false, false);
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    /** Items of the group beyond minimalVisibleItems. */
    private int hiddenCount(G group) {
        List<I> items = groups.get(group);
        return items == null ? 0 : Math.max(0, items.size() - minimalVisibleItems);
    }

    protected void rebuild() {
        rows.clear();
        rowGroups.clear();
        for (Map.Entry<G, List<I>> entry : groups.entrySet()) {
            rows.add(entry.getKey());
            rowGroups.add(entry.getKey());
            List<I> items = entry.getValue();
            // A collapsed group shows at most minimalVisibleItems items; with 0, only its group
            // row appears.
            int shown = expanded.contains(entry.getKey()) ? items.size() : Math.min(items.size(), minimalVisibleItems);
            for (int i = 0; i < shown; i++) {
                rows.add(items.get(i));
                rowGroups.add(null);
            }
        }
    }
}
