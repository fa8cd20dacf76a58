/*
 * Binds the injected program-details presenter, view and interactor into one screen on the team
 * router, opened with a MyTeamProgramDetailsArg.
 */
package com.elberex.myteam.screens.program_details

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Has no body of its own, so all its behaviour comes from Screen.
 */
class MyTeamProgramDetailsScreen @Inject constructor(presenter: MyTeamProgramDetailsPresenter, view: MyTeamProgramDetailsView, interactor: MyTeamProgramDetailsInteractor) :
    Screen<MyTeamAndroidRouter, MyTeamProgramDetailsPresenter, MyTeamProgramDetailsView, MyTeamProgramDetailsInteractor, MyTeamProgramDetailsArg>(presenter, view, interactor)
