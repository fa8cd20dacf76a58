package com.elberex.core.screens;

import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of tabs: each page is a screen of its own, built by the module from getScreenClasses()
 * the first time the pages are asked for (never in the constructor, so subclasses may compute the
 * classes in their own fields).
 */
public abstract class PagerAndroidScreen<R extends RouterWrapper, P extends Presenter, V extends PagerAndroidView, I extends Interactor, A extends ScreenArguments>
        extends Screen<R, P, V, I, A> implements IsNewListener {

    private List<Screen<?, ?, ?, ?, ?>> screens;

    public PagerAndroidScreen(P presenter, V view, I interactor) {
        super(presenter, view, interactor);
    }

    public abstract Class<? extends Screen<?, ?, ?, ?, ?>>[] getScreenClasses();

    public List<Screen<?, ?, ?, ?, ?>> getScreens() {
        if (screens == null) {
            screens = new ArrayList<>();
            for (Class<? extends Screen<?, ?, ?, ?, ?>> screenClass : getScreenClasses()) {
                screens.add(getModule().assembleScreenUnsafe(screenClass));
            }
        }
        return screens;
    }

    @Override
    public void isNewChanged(int position, int count) {
        getView().changeIsNew(position, count);
    }
}
