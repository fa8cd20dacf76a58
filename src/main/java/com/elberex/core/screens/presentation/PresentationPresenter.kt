/*
 * Base presenter for presentation screens, with the drawer-lock option enabled, that pushes the
 * argument title to the view each time the screen is shown.
 */
package com.elberex.core.screens.presentation

import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.presenter.Presenter

@ScreenOptions(lockNavigationDrawer = OptionValue.ENABLED)
abstract class PresentationPresenter<Self : PresentationPresenter<Self, V, I, A>,
        V : PresentationAndroidView<V, Self>,
        I : PresentationInteractor,
        A : PresentationArguments> : Presenter<RouterWrapper, V, I, A>() {

    override fun showed() {
        super.showed()
        // A null title is passed on unchanged, so the view decides the fallback.
        view.setTitle(arguments.title)
    }
}
