package com.elberex.screens.android.screen.dualpane;

import com.elberex.screens.ScreenArguments;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

/** Presenter of a dual-pane screen; the panes' own presenters do the work. */
public class DualPanePresenter<ROUTER extends RouterWrapper, VIEW extends DualPaneView, INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments>
        extends Presenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS> {
}
