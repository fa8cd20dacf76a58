/*
 * Wires the answers presenter, view and interactor into one screen on the team router, taking
 * AnswersArguments.
 */
package com.elberex.myteam.screens.answers

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class AnswersScreen @Inject constructor(presenter: AnswersPresenter, view: AnswersView, interactor: AnswersInteractor) :
    Screen<MyTeamAndroidRouter, AnswersPresenter, AnswersView, AnswersInteractor, AnswersArguments>(presenter, view, interactor)
