/*
 * Tablet layout for material details that puts a materials list in the left pane and material
 * details in the right pane of a dual-pane host. Every arguments object is forwarded to both
 * panes. Once the host is shown, its own view is registered as the left list's empty listener.
 */
package com.elberex.info.screens.tablet.details;

import com.elberex.info.InfoRouter;
import com.elberex.info.screens.details.InfoMaterialDetailsAndroidScreen;
import com.elberex.info.screens.materials.MaterialsAndroidScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

public class DetailsTabletScreen extends DualPaneScreen<
        InfoRouter,
        DetailsTabletPresenter,
        DetailsTabletView,
        Interactor,
        ScreenArguments> {

    @Inject
    public DetailsTabletScreen(DetailsTabletPresenter presenter, DetailsTabletView view, Interactor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    public void showed() {
        super.showed();
        // This runs after super.showed(), so whatever the base class does on show comes first.
        // getView() here is this host's view, handed to the left list.
        getLeft().getView().setOnEmptyListener(getView());
    }

    @Override
    public void setArguments(ScreenArguments arguments) {
        super.setArguments(arguments);
        // Both panes receive the identical arguments object, whereas the main tablet screen
        // forwards only MaterialsArguments to its left pane.
        setArgumentsToLeft(arguments);
        setArgumentsToRight(arguments);
    }

    @Override
    protected Class<? extends Screen> getLeftScreenClass() {
        return MaterialsAndroidScreen.class;
    }

    @Override
    protected Class<? extends Screen> getRightScreenClass() {
        return InfoMaterialDetailsAndroidScreen.class;
    }

    @Override
    public MaterialsAndroidScreen getLeft() {
        // This narrowing cast matches getLeftScreenClass. If the two ever disagree, it throws
        // ClassCastException.
        return (MaterialsAndroidScreen) super.getLeft();
    }

    @Override
    public InfoMaterialDetailsAndroidScreen getRight() {
        return (InfoMaterialDetailsAndroidScreen) super.getRight();
    }
}
