/*
 * Loads the program from the interactor and pushes its name, image, dates, percent, material
 * counts and points to the view, deriving all but the name and image through the converter. A
 * refresh runs on view creation and on argument changes after that, and the navigation button
 * opens the program's details.
 */
package com.elberex.results.screens.program_statistic

import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/** A learning program's progress: share passed, materials by state, points, dates. */
class ProgramStatisticPresenter @Inject constructor() :
    Presenter<ResultsAndroidRouter, ProgramStatisticView, ProgramStatisticInteractor, ProgramStatisticArgument>() {

    override fun viewCreated() {
        super.viewCreated()
        refreshView()
    }

    override fun setArguments(arguments: ProgramStatisticArgument?) {
        super.setArguments(arguments)
        if (view.isConstructed) refreshView()
    }

    private fun refreshView() {
        // Nothing is shown when there are no arguments or no program matches the id.
        val program = arguments?.let { interactor.getProgram(it.progId) } ?: return
        val converter = interactor.converter
        val count = converter.getMaterialsCount(program)
        val points = converter.getRatingData(program)
        val dates = converter.getDateRange(program)
        view.setProgram(program.name, program.imageWide)
        view.setDates(dates.first, dates.second)
        view.setProgress(converter.getPercentPassing(program))
        view.setMaterials(count.successCount, count.failureCount, count.checkingMaterials, count.maxCount)
        view.setPoints(points.earnPoints, points.maxPoints)
    }

    fun onGoToProgramClick() {
        arguments?.let { router.startProgramDetailsScreen(it.progId) }
    }
}
