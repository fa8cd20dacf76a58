/*
 * Joins the award presenter, view and interactor into one screen that takes FabsArg and routes
 * through BaseRouter.
 */
package com.elberex.core.screens.rewards_cmn.fabs

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class FabsScreen @Inject constructor(presenter: FabsPresenter, view: FabsView, interactor: FabsInteractor) :
    Screen<BaseRouter, FabsPresenter, FabsView, FabsInteractor, FabsArg>(presenter, view, interactor)
