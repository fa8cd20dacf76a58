/*
 * Loads one report for the arguments' type and manager id and hands it to the view. It also maps
 * the same type number to the screen title and to the text of the info dialog. viewCreated loads
 * on the io scheduler and delivers on the main thread. Progress fades in on subscribe and fades
 * out however the stream ends. A failed load shows a connection error. Types 1 and 3 to 8 each
 * have their own strings; 2 and any other number fall to the all-materials strings.
 */
package com.elberex.myteam.screens.reports

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ReportsPresenter @Inject constructor(
    private val strings: MyTeamStringProvider
) : Presenter<MyTeamAndroidRouter, ReportsView, ReportsInteractor, ReportsArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        // The pair's first value is the summary line and its second the rows, which is the order
        // ReportsView.showReport takes them in.
        addDisposable(interactor.getReport(arguments.type, arguments.managerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe({ view.showReport(it.first, it.second) }, { view.showConnectionError() }))
    }

    /**
     * Type is read through a safe call, so arguments that are not set yet give the all-materials
     * title instead of failing. For example, type 2 matches no branch and also ends there.
     */
    fun getTitle(): String = when (arguments?.type) {
        1 -> strings.getUserActivityString()
        3 -> strings.getCoursesTitle()
        4 -> strings.getTestsTitle()
        5 -> strings.getSurveysTitle()
        6 -> strings.getLearningProgramsTitle()
        7 -> strings.getAverageResultsTitle()
        8 -> strings.getTeamResultsTitle()
        else -> strings.getMaterialsPassingAll()
    }

    fun onInfoClick() {
        when (arguments.type) {
            1 -> view.showInfo(strings.getUserActivityString(), strings.getUserActivityDialogDescription())
            3 -> view.showInfo(strings.getCoursePassingDialogTitle(), strings.getCoursePassingDialogDescription())
            4 -> view.showInfo(strings.getTestPassingDialogTitle(), strings.getTestPassingDialogDescription())
            5 -> view.showInfo(strings.getSurveyPassingDialogTitle(), strings.getSurveyPassingDialogDescription())
            6 -> view.showInfo(strings.getLearningProgramPassingDialogTitle(), strings.getLearningProgramPassingDialogDescription())
            7 -> view.showInfo(strings.getAverageResultsTitle(), strings.getAverageResultsDialogDescription())
            8 -> view.showInfo(strings.getTeamResultsTitle(), strings.getTeamResultsDialogDescription())
            else -> view.showInfo(strings.getAllMaterialsPassingDialogTitle(), strings.getAllMaterialsPassingDialogDescription())
        }
    }
}
