package com.elberex.core.screens.profile.progress.month_focus_details

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/** The month's focus, opened from the dashboard widget's title. */
class MonthFocusDetailsScreen @Inject constructor(presenter: MonthFocusDetailsPresenter, view: MonthFocusDetailsView) :
    Screen<BaseRouter, MonthFocusDetailsPresenter, MonthFocusDetailsView, Interactor, MonthFocusDetailsScreenArguments>(presenter, view, Interactor())
