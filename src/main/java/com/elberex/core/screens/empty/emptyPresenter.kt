package com.elberex.core.screens.empty

import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A presenter with no screen, for adapters whose rows report clicks through their own listeners.
 */
val emptyPresenter: Presenter<*, *, *, *> = Presenter<RouterWrapper, AndroidView<*>, Interactor, ScreenArguments>()
