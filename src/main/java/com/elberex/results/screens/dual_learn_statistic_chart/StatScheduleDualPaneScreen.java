/*
 * Fills the schedule tab of the tablet course statistic with LearnStatisticChartScreen on the
 * right. The details on the left and the argument forwarding come from LearnStatDualPaneScreen.
 */
package com.elberex.results.screens.dual_learn_statistic_chart;

import com.elberex.results.screens.learn_statistic_chart.LearnStatisticChartScreen;
import com.elberex.results.screens.dual_learn_stat_common.LearnStatDualPaneScreen;
import com.elberex.results.screens.dual_learn_stat_common.LearnStatTabsPresenter;
import com.elberex.results.screens.dual_learn_stat_common.LearnStatTabsView;
import com.elberex.screens.Screen;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

public class StatScheduleDualPaneScreen extends LearnStatDualPaneScreen {

    @Inject
    public StatScheduleDualPaneScreen(LearnStatTabsPresenter presenter, LearnStatTabsView view, Interactor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    protected Class<? extends Screen> getRightScreenClass() {
        // This pane receives the same arguments as the details pane.
        return LearnStatisticChartScreen.class;
    }
}
