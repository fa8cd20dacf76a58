/*
 * On a drawer-update event, tells the drawer's adapter that all its data changed, so every visible
 * row rebinds.
 */
package com.elberex.event.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;

/**
 * Redraws the drawer, e.g. when a module's count of new materials changed.
 */
public class UpdateDrawerListener implements AppEventListener {

    private final RecyclerView.Adapter<?> adapter;

    public UpdateDrawerListener(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onEvent(AppEvent event) {
        // Events of any other type are ignored, leaving the adapter untouched.
        if (event instanceof CoreEvents.UpdateDrawer) {
            adapter.notifyDataSetChanged();
        }
    }
}
