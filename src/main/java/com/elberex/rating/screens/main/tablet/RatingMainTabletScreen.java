/*
 * Puts the rating list and one user's detalization side by side in a dual-pane screen. The base
 * screen builds the two panes from the classes returned here. showed supplies the right pane with
 * default arguments only when it has none.
 */
package com.elberex.rating.screens.main.tablet;

import com.elberex.core.data.user.UserStorage;
import com.elberex.rating.RatingAndroidRouter;
import com.elberex.rating.screens.detalization.DetalizationArguments;
import com.elberex.rating.screens.detalization.DetalizationScreen;
import com.elberex.rating.screens.main.RatingAndroidScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.dualpane.DualPanePresenter;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;
import com.elberex.screens.android.screen.dualpane.DualPaneView;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

/**
 * On tablets: the rating on the left, the chosen user's detalization on the right.
 */
@SuppressWarnings("rawtypes")
public class RatingMainTabletScreen extends DualPaneScreen<RatingAndroidRouter, DualPanePresenter, DualPaneView, Interactor, ScreenArguments> {

    /**
     * Supplies the signed-in user's id for the right pane's default.
     */
    private final UserStorage userStorage;

    @Inject
    public RatingMainTabletScreen(DualPanePresenter presenter, DualPaneView view, Interactor interactor, UserStorage userStorage) {
        super(presenter, view, interactor);
        this.userStorage = userStorage;
    }

    /** Until a user is chosen, the right pane shows the signed-in user. */
    @Override
    public void showed() {
        if (getRight().getArguments() == null) {
            setArgumentsToRight(new DetalizationArguments(userStorage.getUser().getId()));
        }
        // The arguments are set before super.showed(), so the right pane has them when the base
        // screen shows the panes; once they are set, later calls leave them unchanged.
        super.showed();
    }

    @Override
    protected Class<? extends Screen> getLeftScreenClass() {
        return RatingAndroidScreen.class;
    }

    @Override
    protected Class<? extends Screen> getRightScreenClass() {
        return DetalizationScreen.class;
    }
}
