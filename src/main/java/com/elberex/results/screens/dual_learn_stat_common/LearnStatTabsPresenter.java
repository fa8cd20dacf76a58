/*
 * Reacts to taps on the statistic tabs. The tab number picks either an in-place switch or a router
 * screen.
 */
package com.elberex.results.screens.dual_learn_stat_common;

import com.elberex.results.ResultsAndroidRouter;
import com.elberex.results.screens.learn_stat_tablet.StatTabletScreen;
import com.elberex.screens.android.screen.dualpane.DualPanePresenter;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

/**
 * Switches the tabs of a course's statistic: on phones through the router, on tablets inside the
 * right pane.
 */
public class LearnStatTabsPresenter extends DualPanePresenter<ResultsAndroidRouter, LearnStatTabsView, Interactor, LearnStatisticDetailsArguments> {

    @Inject
    public LearnStatTabsPresenter() {
    }

    @Override
    public void viewCreated() {
        super.viewCreated();
        // Without arguments, tab 0 is highlighted.
        getView().selectTab(getArguments() == null ? 0 : getArguments().getTab());
    }

    public void onTabClick(int tab) {
        LearnStatisticDetailsArguments arguments = getArguments();
        // A tap is ignored when there are no arguments or when it hits the tab the arguments
        // already name.
        if (arguments == null || arguments.getTab() == tab) return;
        // A StatTabletScreen swaps the tab itself and then moves the highlight.
        if (getScreen() instanceof StatTabletScreen) {
            ((StatTabletScreen) getScreen()).showTab(tab);
            getView().selectTab(tab);
        } else if (tab == 0) {
            getRouter().startScoresStatTab(arguments.getTrainingId());
        } else if (tab == 1) {
            getRouter().startTimeStatTab(arguments.getTrainingId());
        } else {
            getRouter().startScheduleStatTab(arguments.getTrainingId());
        }
    }
}
