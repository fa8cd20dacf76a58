package com.elberex.screens;

import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * One screen: its presenter, view and interactor. The module wires them together; the router
 * constructs the view when the screen is first displayed and destroys the screen when it leaves the
 * stack.
 */
@SuppressWarnings("rawtypes")
public abstract class Screen<ROUTER extends RouterWrapper, PRESENTER extends Presenter, VIEW extends AndroidView, INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments> {

    private final PRESENTER presenter;
    private final VIEW view;
    private final INTERACTOR interactor;
    private ARGUMENTS arguments;
    private ScreenModule module;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public Screen(PRESENTER presenter, VIEW view, INTERACTOR interactor) {
        this.presenter = presenter;
        this.view = view;
        this.interactor = interactor;
    }

    public PRESENTER getPresenter() {
        return presenter;
    }

    public VIEW getView() {
        return view;
    }

    public INTERACTOR getInteractor() {
        return interactor;
    }

    public ARGUMENTS getArguments() {
        return arguments;
    }

    @SuppressWarnings("unchecked")
    public void setArguments(ARGUMENTS arguments) {
        this.arguments = arguments;
        presenter.setArguments(arguments);
    }

    public ScreenModule getModule() {
        return module;
    }

    public void setModule(ScreenModule module) {
        this.module = module;
    }

    public boolean canGoBack() {
        return true;
    }

    /** Builds the view in the activity its module's router is shown in. */
    public void construct() {
        if (!view.isConstructed()) {
            RouterWrapper router = module.getRouter();
            view.initAndroidView(router.getContainerView(), router.getProgressView(), router.getHostActivity());
            presenter.viewCreated();
            // Arguments handed on before the view was built come again now that it is there.
            if (arguments != null) presenter.setArguments(arguments);
        }
    }

    public boolean isConstructed() {
        return view.isConstructed();
    }

    public void showed() {
        view.showed();
        presenter.showed();
    }

    public void hided() {
        view.hided();
        presenter.hided();
    }

    public void destroy() {
        disposables.dispose();
        presenter.destroy();
        // A screen that was never shown has no view to end.
        if (view.isConstructed()) {
            view.destroy();
        }
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
