/*
 * Wires the empty stub screen through injection: its presenter and view, a plain Interactor, and
 * the base ScreenArguments, since nothing on this screen reads screen-specific arguments.
 */
package com.elberex.info.screens.empty

import com.elberex.info.InfoRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class EmptyStubScreen @Inject constructor(
    presenter: EmptyPresenter,
    view: EmptyStubView,
    interactor: Interactor
) : Screen<InfoRouter, EmptyPresenter, EmptyStubView, Interactor, ScreenArguments>(
    presenter,
    view,
    interactor
)
