/*
 * Connects the drawer's RecyclerView to two collaborators. DrawerDataProvider gives the item at
 * each position and the row count, and DrawerItemRenderer picks view types and inflates and fills
 * rows. Every callback fetches the item anew by position, so the adapter holds no row data of its
 * own.
 */
package com.elberex.view.menu;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.screens.android.app.activity.container.MenuAdapter;

/**
 * The drawer's list: rows from the data provider, drawn by the renderer.
 */
public class DrawerAdapter extends MenuAdapter {

    private final DrawerDataProvider dataProvider;
    private final DrawerItemRenderer itemRenderer;

    public DrawerAdapter(DrawerDataProvider dataProvider, DrawerItemRenderer itemRenderer) {
        this.dataProvider = dataProvider;
        this.itemRenderer = itemRenderer;
    }

    @Override
    public int getItemViewType(int position) {
        // The renderer derives the type from the item's class, and create later receives this same
        // value.
        return itemRenderer.getViewType(dataProvider.getItem(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return itemRenderer.create(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        itemRenderer.bind(holder, dataProvider.getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return dataProvider.getCount();
    }
}
