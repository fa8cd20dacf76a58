/*
 * Derives the current page from the horizontal scroll offset and tells an optional listener
 * whenever it changes.
 */
package com.elberex.certification.widgets.pager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.certification.widgets.OnPageChangeListener;

public class PageScrollListener extends RecyclerView.OnScrollListener {

    private int position;
    private OnPageChangeListener pageChangeListener;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int offset = recyclerView.computeHorizontalScrollOffset();
        int range = recyclerView.computeHorizontalScrollRange();
        // The page is the one that holds the viewport's centre. Example: offset 1000, width 500,
        // range 2000 and 4 items give (1000+250)/2000 = 0.625, which times 4 is 2.5, so page 2.
        float part = (float) (offset + recyclerView.getWidth() / 2) / range;
        int itemCount = recyclerView.getAdapter().getItemCount();
        int pos = (int) (itemCount * part);
        // Clamped so that a centre at the very end still maps to the last page.
        pos = Math.max(0, Math.min(itemCount - 1, pos));
        // Fires only on a change; position starts at 0, so page 0 is reported only after it is
        // left and returned to.
        if (position != pos) {
            position = pos;
            onPageChanged(position);
        }
    }

    public void onPageChanged(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(position);
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }
}
