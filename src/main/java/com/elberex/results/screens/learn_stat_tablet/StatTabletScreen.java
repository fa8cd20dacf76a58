/*
 * A dual-pane screen for a course statistic. It opens on the scores screen and swaps the right
 * pane when a tab is chosen. showTab builds new arguments from the current training id and the tab
 * index, stores them on this screen, assembles the tab's screen from the module, hands it the same
 * arguments and shows it.
 */
package com.elberex.results.screens.learn_stat_tablet;

import com.elberex.results.screens.dual_learn_stat_common.LearnStatDualPaneScreen;
import com.elberex.results.screens.dual_learn_stat_common.LearnStatTabsPresenter;
import com.elberex.results.screens.dual_learn_stat_common.LearnStatTabsView;
import com.elberex.results.screens.dual_learn_stat_common.LearnStatisticDetailsArguments;
import com.elberex.results.screens.learn_statistic_chart.LearnStatisticChartScreen;
import com.elberex.results.screens.learn_statistic_scores.LearnStatisticScoresScreen;
import com.elberex.results.screens.learn_statistic_time.LearnStatisticTimeScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

/**
 * On tablets, a course's statistic in the right pane of the results; its tabs change in place.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class StatTabletScreen extends LearnStatDualPaneScreen {

    // Indexed by the tab number given to showTab: 0 is scores, 1 time, 2 chart; any other index
    // throws.
    private static final Class[] TABS = {
            LearnStatisticScoresScreen.class, LearnStatisticTimeScreen.class, LearnStatisticChartScreen.class
    };

    @Inject
    public StatTabletScreen(LearnStatTabsPresenter presenter, LearnStatTabsView view, Interactor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    protected Class<? extends Screen> getRightScreenClass() {
        return LearnStatisticScoresScreen.class;
    }

    public void showTab(int tab) {
        LearnStatisticDetailsArguments arguments = new LearnStatisticDetailsArguments(getArguments().getTrainingId(), tab);
        // Stored on this screen so that the next showTab reads the same training id.
        super.setArguments(arguments);
        Screen screen = getModule().assembleScreenUnsafe(TABS[tab]);
        screen.setArguments(arguments);
        showScreen(screen);
        // Called once the screen has its arguments and has been put into the pane.
        screen.showed();
    }
}
