/*
 * Told after each adapter data change whether the list has items.
 */
package com.elberex.screens.android.screen.list;

public interface OnEmptyListener {
    void onEmpty();

    void onNotEmpty();
}
