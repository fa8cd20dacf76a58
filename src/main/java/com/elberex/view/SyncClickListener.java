package com.elberex.view;

/**
 * Told when the user taps the drawer's sync row.
 */
public interface SyncClickListener {
    void onSyncClick();
}
