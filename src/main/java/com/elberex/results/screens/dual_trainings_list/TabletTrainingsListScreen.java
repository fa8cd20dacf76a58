/*
 * Builds the tablet learning results page from the material list and SelectMaterialScreen. It uses
 * the base DualPaneScreen with a generic presenter, view and interactor.
 */
package com.elberex.results.screens.dual_trainings_list;

import com.elberex.results.ResultsAndroidRouter;
import com.elberex.results.screens.material_list.MaterialListAndroidScreen;
import com.elberex.results.screens.material_list.MaterialListArguments;
import com.elberex.results.screens.select_material.SelectMaterialScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screen.dualpane.DualPanePresenter;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;
import com.elberex.screens.android.screen.dualpane.DualPaneView;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

/**
 * On tablets: the learning results on the left, the chosen item's statistic on the right.
 */
@SuppressWarnings("rawtypes")
public class TabletTrainingsListScreen extends DualPaneScreen<ResultsAndroidRouter, DualPanePresenter, DualPaneView, Interactor, MaterialListArguments> {

    @Inject
    public TabletTrainingsListScreen(DualPanePresenter presenter, DualPaneView view, Interactor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    protected Class<? extends Screen> getLeftScreenClass() {
        // The left pane gets this screen's material list arguments.
        return MaterialListAndroidScreen.class;
    }

    @Override
    protected Class<? extends Screen> getRightScreenClass() {
        // The right pane is created without the list arguments, since setArguments passes them
        // only to the left.
        return SelectMaterialScreen.class;
    }

    @Override
    public void setArguments(MaterialListArguments arguments) {
        super.setArguments(arguments);
        // The list filter goes only to the left pane. The right pane keeps whatever it had.
        setArgumentsToLeft(arguments);
    }
}
