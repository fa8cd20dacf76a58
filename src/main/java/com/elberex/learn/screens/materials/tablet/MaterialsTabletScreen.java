/*
 * Shows two screens side by side: the training's sections on the left and one video's interactions
 * on the right. A single SectionArguments is split into LearnScreenArguments carrying the training
 * id for the left pane and MaterialArguments for the right.
 */
package com.elberex.learn.screens.materials.tablet;

import com.elberex.learn.LearnAndroidRouter;
import com.elberex.learn.screens.LearnScreenArguments;
import com.elberex.learn.screens.materials.InteractionsAndroidScreen;
import com.elberex.learn.screens.materials.MaterialArguments;
import com.elberex.learn.screens.materials.SectionArguments;
import com.elberex.learn.screens.sections.SectionAndroidScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screen.dualpane.DualPanePresenter;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;
import com.elberex.screens.android.screen.dualpane.DualPaneView;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

/**
 * On tablets: the training's sections on the left, the interactions of the chosen video on the right.
 */
@SuppressWarnings("rawtypes")
public class MaterialsTabletScreen extends DualPaneScreen<LearnAndroidRouter, DualPanePresenter, DualPaneView, Interactor, SectionArguments> {

    @Inject
    public MaterialsTabletScreen(DualPanePresenter presenter, DualPaneView view, Interactor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    protected Class<? extends Screen> getLeftScreenClass() {
        return SectionAndroidScreen.class;
    }

    @Override
    protected Class<? extends Screen> getRightScreenClass() {
        return InteractionsAndroidScreen.class;
    }

    @Override
    public void setArguments(SectionArguments arguments) {
        // The base arguments are stored first; then each pane gets its own.
        super.setArguments(arguments);
        setArgumentsToLeft(new LearnScreenArguments(arguments.getTrainingId()));
        // The material id becomes the right pane's id, so that pane lists that video's
        // interactions with the same availability.
        setArgumentsToRight(new MaterialArguments(arguments.isAvailable(), arguments.getTrainingId(), arguments.getMaterialId()));
    }
}
