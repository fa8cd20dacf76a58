package com.elberex.myteam.screens.report_progress_learning

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/** The team's materials passing: one report tab per material type the company has. */
class ReportProgressLearningScreen @Inject constructor(
    presenter: ReportProgressLearningPresenter,
    view: ReportProgressLearningAndroidView,
    interactor: ReportProgressLearningInteractor
) : Screen<MyTeamAndroidRouter, ReportProgressLearningPresenter, ReportProgressLearningAndroidView,
    ReportProgressLearningInteractor, ReportProgressLearningScreenArgument>(presenter, view, interactor)
