/*
 * Builds the tabs of the team learning progress report, one ReportsScreen per report kind, each
 * given an id and the manager id from the arguments. The first tab is always added, and the other
 * tabs depend on which modules availabilityProvider reports as enabled. The id passed in through
 * setArguments is kept in lastId and picks the tab to open once the list is built. The tabs are
 * built when the view is created, after the arguments have been set.
 */
package com.elberex.myteam.screens.report_progress_learning

import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.screens.reports.ReportsArguments
import com.elberex.myteam.screens.reports.ReportsScreen
import com.elberex.screens.Screen
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class ReportProgressLearningPresenter @Inject constructor(
    private val availabilityProvider: ModuleAvailabilityProvider,
    private val analyticService: MyTeamAnalyticService
) : Presenter<MyTeamAndroidRouter,
    ReportProgressLearningAndroidView,
    ReportProgressLearningInteractor,
    ReportProgressLearningScreenArgument>() {

    /**
     * Report id of the tab to open. It stays 0 until arguments arrive, and -1 means no tab is
     * waiting to be opened.
     */
    private var lastId: Int = 0

    override fun viewCreated() {
        super.viewCreated()
        getReportList()
    }

    override fun setArguments(data: ReportProgressLearningScreenArgument?) {
        super.setArguments(data)
        if (data != null) {
            lastId = data.id
        }
    }

    fun getReportList() {
        // When offline, this only hides the progress indicator. The tabs are still built so each
        // report can deal with its own loading.
        if (!interactor.isOnline())
            view.fadeOutProgress()
        val module = (screen as ReportProgressLearningScreen).module
        val list = ArrayList<Screen<*, *, *, *, *>>()

        val screenCom =
            module.assembleScreenUnsafe(ReportsScreen::class.java)
        screenCom.setArguments(
            ReportsArguments(
                2,
                arguments.managerId
            )
        )
        list.add(screenCom)
        // Each count is taken just before a tab is added, so it equals that tab's index. With
        // every module on, the list holds ids 2,3,4,5,6 and the counts are 1,2,3,4. Without
        // trainings it holds 2,4,5,6, and 4, 5 and 6 fall at 1, 2 and 3.
        val competencyCount = list.size

        if (availabilityProvider.isModuleAvailable("trainings")) {
            val screenTraining =
                module.assembleScreenUnsafe(ReportsScreen::class.java)
            screenTraining.setArguments(
                ReportsArguments(3, arguments.managerId)
            )
            list.add(screenTraining)
        }
        val coursesCount = list.size
        // The id-5 tab is added right after the id-4 tab, so its index is one more than
        // coursesCount.
        val count = list.size + 1

        if (availabilityProvider.isModuleAvailable("evaluations")) {
            val screenEvaluation =
                module.assembleScreenUnsafe(ReportsScreen::class.java)
            screenEvaluation.setArguments(
                ReportsArguments(
                    4,
                    arguments.managerId
                )
            )
            list.add(screenEvaluation)
            val screenTesting =
                module.assembleScreenUnsafe(ReportsScreen::class.java)
            screenTesting.setArguments(
                ReportsArguments(
                    5,
                    arguments.managerId
                )
            )
            list.add(screenTesting)
        }

        val programsAndCourses = list.size
        if (availabilityProvider.isModuleAvailable("learning_programs")) {
            val screenPrograms =
                module.assembleScreenUnsafe(ReportsScreen::class.java)
            screenPrograms.setArguments(
                ReportsArguments(6, arguments.managerId)
            )
            list.add(screenPrograms)
        }
        view.setScreens(list)

        // Tab index of the report type that was opened last
        var selectedItem = -1
        // Ids outside 3..6 leave selectedItem at -1.
        when (lastId) {
            3 -> selectedItem = competencyCount
            4 -> selectedItem = coursesCount
            5 -> selectedItem = count
            6 -> selectedItem = programsAndCourses
        }

        // Both lastId and the argument id are reset, so a later call to getReportList does not
        // jump back to this tab.
        if (lastId != -1) {
            view.scrollTo(selectedItem)
            lastId = -1
            arguments.id = -1
        }
    }
}
