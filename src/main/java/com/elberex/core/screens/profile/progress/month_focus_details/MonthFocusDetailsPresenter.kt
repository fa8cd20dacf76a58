/*
 * Presenter of the month focus details screen. It adds nothing to the base Presenter and uses the
 * plain Interactor type.
 */
package com.elberex.core.screens.profile.progress.month_focus_details

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class MonthFocusDetailsPresenter @Inject constructor() :
    Presenter<BaseRouter, MonthFocusDetailsView, Interactor, MonthFocusDetailsScreenArguments>()
