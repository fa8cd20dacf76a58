/*
 * Hosts the course statistic tabs. Each tab's index in TABS is the tab number sent to the
 * presenter and later highlighted.
 */
package com.elberex.results.screens.dual_learn_stat_common;

import android.view.View;
import android.widget.TextView;

import com.elberex.results.R;
import com.elberex.screens.android.screen.dualpane.DualPaneView;

import javax.inject.Inject;

/**
 * A course's statistic: its details on top, then the tabs (scores, time, schedule) and the chosen
 * tab below.
 */
public class LearnStatTabsView extends DualPaneView<LearnStatTabsPresenter> {

    /**
     * The order gives 0 scores, 1 time and 2 schedule, as the presenter's routing and the
     * arguments expect.
     */
    private static final int[] TABS = {R.id.tab_scores, R.id.tab_time, R.id.tab_schedule};

    @Inject
    public LearnStatTabsView() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_learn_stat_tabs;
    }

    @Override
    protected void bindView(View root) {
        super.bindView(root);
        for (int i = 0; i < TABS.length; i++) {
            // The lambda needs a final copy of the loop index, so each listener keeps its own
            // number.
            final int tab = i;
            root.findViewById(TABS[i]).setOnClickListener(v -> getPresenter().onTabClick(tab));
        }
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.myresults_stat_title_text);
    }

    /**
     * Exactly the matching index is selected. An index outside 0 to 2 leaves no tab selected.
     */
    public void selectTab(int tab) {
        for (int i = 0; i < TABS.length; i++) {
            ((TextView) getRoot().findViewById(TABS[i])).setSelected(i == tab);
        }
    }
}
