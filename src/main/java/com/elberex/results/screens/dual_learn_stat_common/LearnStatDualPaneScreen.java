/*
 * Base of the tablet course statistic screens. It always puts the course details on the left, and
 * subclasses choose the tab screen on the right.
 */
package com.elberex.results.screens.dual_learn_stat_common;

import com.elberex.results.ResultsAndroidRouter;
import com.elberex.results.screens.learn_statistic_details.LearnStatisticDetailsScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;
import com.elberex.screens.types.base.interactor.Interactor;

/**
 * A course's details over one tab of its statistic; both get the course.
 */
public abstract class LearnStatDualPaneScreen extends DualPaneScreen<ResultsAndroidRouter, LearnStatTabsPresenter, LearnStatTabsView, Interactor, LearnStatisticDetailsArguments> {

    public LearnStatDualPaneScreen(LearnStatTabsPresenter presenter, LearnStatTabsView view, Interactor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    protected Class<? extends Screen> getLeftScreenClass() {
        return LearnStatisticDetailsScreen.class;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setArguments(LearnStatisticDetailsArguments arguments) {
        super.setArguments(arguments);
        // The same arguments object goes to both panes, so the details and the tab show the same
        // training and tab.
        setArgumentsToLeft(arguments);
        setArgumentsToRight(arguments);
    }
}
