package com.elberex.screens;

import com.elberex.modules.Module;
import com.elberex.modules.ModuleArguments;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.assembly.DependencyContainer;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * A module made of screens: it owns their router and builds them from the app's assembly, to which
 * it adds its own dependencies when created.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ScreenModule<ROUTER extends RouterWrapper, ARGS extends ModuleArguments> implements Module {
    private final ROUTER router;
    private final Assembly assembly;
    private ARGS arguments;

    public ScreenModule(ROUTER router, Assembly assembly) {
        this.router = router;
        this.assembly = assembly;
        DependencyContainer dependencies = getDependencies();
        if (dependencies != null) {
            assembly.addDependencyContainer(dependencies);
        }
    }

    public ROUTER getRouter() {
        return router;
    }

    public ARGS getArguments() {
        return arguments;
    }

    @Override
    public void setArguments(ModuleArguments arguments) {
        this.arguments = (ARGS) arguments;
    }

    /** Bindings this module adds to the app's assembly; none by default. */
    public DependencyContainer getDependencies() {
        return null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /** Builds a screen of the class and wires its presenter, view and interactor to this module. */
    public Screen assembleScreenUnsafe(Class<?> screenClass) {
        Screen screen = (Screen) assembly.getInstance(screenClass);
        Presenter presenter = screen.getPresenter();
        presenter.setRouter(router);
        presenter.setView(screen.getView());
        presenter.setInteractor(screen.getInteractor());
        presenter.setScreen(screen);
        screen.getView().setPresenter(presenter);
        screen.getView().setScreen(screen);
        screen.setModule(this);
        return screen;
    }
}
