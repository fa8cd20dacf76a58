/*
 * Binds the reports presenter, view and interactor into one screen typed by the MyTeam router and
 * ReportsArguments.
 */
package com.elberex.myteam.screens.reports

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class ReportsScreen @Inject constructor(presenter: ReportsPresenter, view: ReportsView, interactor: ReportsInteractor) :
    Screen<MyTeamAndroidRouter, ReportsPresenter, ReportsView, ReportsInteractor, ReportsArguments>(presenter, view, interactor)
