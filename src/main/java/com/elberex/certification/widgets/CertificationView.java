/*
 * Hosts a horizontally paging list of questions. prepare inflates the layout and gives the
 * RecyclerView a horizontal LinearLayoutManager with a PagerSnapHelper, so each fling settles on a
 * single page. It also attaches a PageScrollListener that tracks the current page. The paging
 * methods read that tracked position, clamp the target against the adapter and scroll to it, so
 * setAdapter must be called before paging, getCurrentItem or setData. Touches are checked first so
 * that a tap outside a focused EditText drops its focus and hides the soft keyboard. Scroll
 * locking, page-change callbacks and data updates are passed on to the recycler view, the listener
 * and the adapter.
 */
package com.elberex.certification.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.elberex.certification.R;
import com.elberex.certification.data.Question;
import com.elberex.certification.widgets.pager.PageScrollListener;
import com.elberex.certification.widgets.pager.QuestionAdapter;

import java.util.List;

public class CertificationView extends FrameLayout {

    private LimitedRecyclerView recyclerView;
    private PageScrollListener pageScrollListener;
    private QuestionAdapter adapter;
    private Rect focusedViewRect;

    public CertificationView(@NonNull Context context) {
        super(context);
        prepare(context);
    }

    public CertificationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        prepare(context);
    }

    public CertificationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepare(context);
    }

    private void prepare(@NonNull Context context) {
        // Lets the container itself hold focus in touch mode.
        setFocusable(true);
        setFocusableInTouchMode(true);
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_certification, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView = layout.findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        pageScrollListener = new PageScrollListener();
        recyclerView.addOnScrollListener(pageScrollListener);
        focusedViewRect = new Rect();
    }

    public void setAdapter(QuestionAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    /**
     * Steps from the page the listener last tracked; on the last page the clamp keeps the target
     * there.
     */
    public void nextPage() {
        this.setPage(getPosition() + 1, true);
    }

    public void prevPage() {
        this.setPage(getPosition() - 1, true);
    }

    /**
     * The page is clamped first, so a value out of range goes to the first or last page instead.
     */
    public void setPage(int page, boolean animate) {
        int position = clampPosition(page);
        if (animate) {
            recyclerView.smoothScrollToPosition(position);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    private int clampPosition(int position) {
        // Example: with 5 items, 7 becomes 4 and -1 becomes 0; with no items the result is 0.
        return Math.max(0, Math.min(adapter.getItemCount() - 1, position));
    }

    public int getPosition() {
        return pageScrollListener.getPosition();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is passed on in every case, so children still
        // get the tap.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The cast requires the view's context to be an Activity.
            View view = ((Activity) getContext()).getCurrentFocus();
            if (view instanceof EditText) {
                view.getGlobalVisibleRect(focusedViewRect);
                // The tap's raw coordinates are compared with the EditText's visible rectangle; a
                // tap inside it leaves focus and the keyboard as they are.
                if (!focusedViewRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public Question getCurrentItem() {
        // Uses the tracked page as an index into the adapter's list, so the list must hold at
        // least that many items.
        return adapter.getItems().get(getPosition());
    }

    public void setScrollEnabled(boolean enabled) {
        recyclerView.setScrollEnabled(enabled);
    }

    public void setPageChangeListener(OnPageChangeListener listener) {
        pageScrollListener.setPageChangeListener(listener);
    }

    public void setData(List<Question> questions) {
        adapter.setItems(questions);
    }

    public LimitedRecyclerView getRecyclerView() {
        return recyclerView;
    }
}
