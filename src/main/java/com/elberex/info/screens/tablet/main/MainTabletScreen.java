/*
 * Tablet home layout with categories on the left and a right pane that starts as an empty stub.
 * isScreenForRightContainer names the four screen classes that belong in the right pane: the stub,
 * favorites, screenshots and materials. Arguments always go to super.setArguments, and only
 * MaterialsArguments are also passed to the left categories list.
 */
package com.elberex.info.screens.tablet.main;

import com.elberex.info.InfoRouter;
import com.elberex.info.screens.empty.EmptyStubScreen;
import com.elberex.info.screens.favorite.FavoritesAndroidScreen;
import com.elberex.info.screens.main.InfoCategoriesAndroidScreen;
import com.elberex.info.screens.materials.MaterialsAndroidScreen;
import com.elberex.info.screens.materials.MaterialsArguments;
import com.elberex.info.screens.screenshots.ScreenshotsAndroidScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

public class MainTabletScreen extends DualPaneScreen<
        InfoRouter,
        MainTabletPresenter,
        MainTabletView,
        Interactor,
        ScreenArguments> {
    @Inject
    public MainTabletScreen(MainTabletPresenter presenter, MainTabletView view, Interactor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    protected Class<? extends Screen> getLeftScreenClass() {
        return InfoCategoriesAndroidScreen.class;
    }

    @Override
    protected Class<? extends Screen> getRightScreenClass() {
        return EmptyStubScreen.class;
    }

    @Override
    public boolean isScreenForRightContainer(Class<? extends Screen> screen) {
        // Exact class equality is used, not isAssignableFrom, so a subclass of any of these four
        // classes gets false.
        return screen.equals(EmptyStubScreen.class) || screen.equals(FavoritesAndroidScreen.class) || screen.equals(ScreenshotsAndroidScreen.class)
                || screen.equals(MaterialsAndroidScreen.class);
    }

    @Override
    public InfoCategoriesAndroidScreen getLeft() {
        return (InfoCategoriesAndroidScreen) super.getLeft();
    }

    @Override
    public Screen getRight() {
        // The return type stays plain Screen because the right pane can hold any of the four
        // classes above, so no single cast fits.
        return super.getRight();
    }

    @Override
    public void setArguments(ScreenArguments arguments) {
        super.setArguments(arguments);

        // Other argument types stop at super.setArguments.
        if(arguments instanceof MaterialsArguments) setArgumentsToLeft(arguments);
    }
}
