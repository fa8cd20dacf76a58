/*
 * Holds the router, view, interactor, arguments and owning Screen for one screen, each supplied
 * through its setter, and offers empty lifecycle hooks for subclasses to override. Nothing is set
 * by the constructor, so callers must inject these before using the getters or the helpers that
 * depend on them. Disposables are not kept here: they are passed on to the Screen.
 */
package com.elberex.screens.types.base.presenter;

import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.disposables.Disposable;

/**
 * The four type parameters let a subclass work with its concrete router, view, interactor and
 * argument types without casts. All five fields stay null until their setters run.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class Presenter<ROUTER extends RouterWrapper, VIEW extends AndroidView, INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments> {

    private ROUTER router;
    private VIEW view;
    private INTERACTOR interactor;
    private ARGUMENTS arguments;
    private Screen screen;

    public VIEW getView() {
        return view;
    }

    public void setView(VIEW view) {
        this.view = view;
    }

    public ROUTER getRouter() {
        return router;
    }

    // Delegates back navigation to the view, so setView must have been called before this is used.
    public void back() {
        view.onBackPressed();
    }

    public void setRouter(ROUTER router) {
        this.router = router;
    }

    public INTERACTOR getInteractor() {
        return interactor;
    }

    public void setInteractor(INTERACTOR interactor) {
        this.interactor = interactor;
    }

    public ARGUMENTS getArguments() {
        return arguments;
    }

    public void setArguments(ARGUMENTS arguments) {
        this.arguments = arguments;
    }

    // Requires setScreen to have run first, since the disposable is handed to the Screen's
    // addDisposable.
    public void addDisposable(Disposable disposable) {
        getScreen().addDisposable(disposable);
    }

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    // These hooks do nothing in the base class; a subclass overrides only the ones it needs.
    public void viewCreated() {
    }


    public void showed() {
    }

    public void hided() {
    }

    public void destroy() {
    }
}
