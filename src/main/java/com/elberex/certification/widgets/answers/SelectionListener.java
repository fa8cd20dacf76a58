/*
 * Callback receiving an item, its adapter position and a selected flag.
 */
package com.elberex.certification.widgets.answers;

public interface SelectionListener<T> {
    void onSelect(T item, int position, boolean selected);
}
