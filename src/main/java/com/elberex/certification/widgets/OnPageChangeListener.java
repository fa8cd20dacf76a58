/*
 * Single callback receiving the position of the page after a change.
 */
package com.elberex.certification.widgets;

public interface OnPageChangeListener {
    void onPageChanged(int position);
}
