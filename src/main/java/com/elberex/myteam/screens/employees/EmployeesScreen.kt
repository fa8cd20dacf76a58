/*
 * Binds the team list presenter, view and interactor into one screen that takes EmployeesArguments
 * and uses the team router.
 */
package com.elberex.myteam.screens.employees

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class EmployeesScreen @Inject constructor(presenter: EmployeesPresenter, view: EmployeesView, interactor: EmployeesInteractor) :
    Screen<MyTeamAndroidRouter, EmployeesPresenter, EmployeesView, EmployeesInteractor, EmployeesArguments>(presenter, view, interactor)
