/*
 * Routes the team module's screens on the shared screen Router. Each start method packs its
 * parameters into that screen's arguments object and forwards it. setRoot clears the stack under a
 * new first screen, and handleModuleArguments uses it to pick the opening stack from an incoming
 * tab name. isTablet matters only to unlockSearchString, and getCurrentScreen only to
 * showEmptyStub. Several methods take a managerId; some pass it on and some do not.
 */
package com.elberex.myteam

import com.elberex.core.data.Category
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ResultType
import com.elberex.core.data.api.Image
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.adapters.header_expandable.Status
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.screens.answers.AnswersArguments
import com.elberex.myteam.screens.answers.AnswersScreen
import com.elberex.myteam.screens.employee_materials.EmployeeMaterialsArg
import com.elberex.myteam.screens.employee_materials.EmployeeMaterialsScreen
import com.elberex.myteam.screens.program_details.MyTeamProgramDetailsArg
import com.elberex.myteam.screens.program_details.MyTeamProgramDetailsScreen
import com.elberex.myteam.screens.program_test_answers.ProgramTestAnswersArg
import com.elberex.myteam.screens.program_test_answers.ProgramTestAnswersScreen
import com.elberex.core.data.Reward
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsArguments
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreenArguments
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.data.beans.MaterialListBean
import com.elberex.myteam.screens.material_details.MaterialDetailsArguments
import com.elberex.myteam.screens.material_details.MaterialDetailsScreen
import com.elberex.myteam.screens.employee_details.EmployeeDetailsArgument
import com.elberex.myteam.screens.employee_details.EmployeeDetailsScreen
import com.elberex.myteam.screens.employees_filter.EmployeesFilterArguments
import com.elberex.myteam.screens.employees_filter.EmployeesFilterScreen
import com.elberex.myteam.screens.home.MyTeamHomeArguments
import com.elberex.myteam.screens.home.MyTeamHomeScreen
import com.elberex.myteam.screens.report_progress_learning.ReportProgressLearningScreen
import com.elberex.myteam.screens.report_progress_learning.ReportProgressLearningScreenArgument
import com.elberex.myteam.screens.reports.ReportsArguments
import com.elberex.myteam.screens.reports.ReportsScreen
import com.elberex.router.Router
import com.elberex.screens.Screen

class MyTeamAndroidRouter(
    router: Router<Screen<*, *, *, *, *>>,
    private val isTablet: Boolean
) : BaseRouter(router) {

    override fun startMainScreen() {
        // A null team owner means the current user's own team, opened on the employees tab.
        setRoot(MyTeamHomeScreen::class.java, MyTeamHomeArguments(MyTeamHomeArguments.EMPLOYEES, null))
    }

    /**
     * The employees or materials tab of the team home, or an employee's card (over the home unless
     * skipHome).
     */
    fun handleModuleArguments(arguments: MyTeamModuleArguments) {
        // Copied to a local so the null check below smart-casts it for the calls that need a
        // non-null employee.
        val employee = arguments.employee
        when {
            // The details tab with a null employee falls through to else, so the link opens the
            // plain employees tab.
            arguments.tab == "myteam-user-details" && employee != null -> {
                if (arguments.skipHome) setRoot(EmployeeDetailsScreen::class.java, employee)
                else {
                    // The home goes first, so pressing back on the card returns to the list.
                    startMainScreen()
                    startEmployeeDetailsScreen(employee)
                }
            }
            // Any other tab name, or none at all, gives the employees tab.
            arguments.tab == "myteam-materials" ->
                setRoot(MyTeamHomeScreen::class.java, MyTeamHomeArguments(MyTeamHomeArguments.MATERIALS, null))
            else -> startMainScreen()
        }
    }

    fun startMaterialDetailsScreen(material: MaterialListBean, managerId: Int) {
        // The managerId goes along, so the details belong to that manager's team.
        forward(MaterialDetailsScreen::class.java, MaterialDetailsArguments(material, managerId))
    }

    fun startEmployeesFilterScreen(managerId: Int) {
        forward(EmployeesFilterScreen::class.java, EmployeesFilterArguments(null, managerId, null, null))
    }

    fun startEmployeeDetailsScreen(argument: EmployeeDetailsArgument) {
        forward(EmployeeDetailsScreen::class.java, argument)
    }

    /** The team of a manager under the current user, as the current user sees it. */
    fun startAnotherTeamScreen(manager: EmployeeListBean) {
        // The manager set in the arguments makes the home list that manager's team, pushed over
        // the current screen.
        forward(MyTeamHomeScreen::class.java, MyTeamHomeArguments(MyTeamHomeArguments.EMPLOYEES, manager))
    }

    /** A report row of the team list: materials passing opens its tabs, the others a report of their own. */
    fun startReportScreen(id: Int, managerId: Int) {
        // Only id 2 opens the learning-progress screen; for example, id 3 opens ReportsScreen with
        // ReportsArguments(3, managerId).
        if (id == 2) forward(ReportProgressLearningScreen::class.java, ReportProgressLearningScreenArgument(id, managerId))
        else forward(ReportsScreen::class.java, ReportsArguments(id, managerId))
    }

    /** The team list, shown again beside a loaded card, takes input again. */
    fun unlockSearchString() {
        // Phones show one screen at a time, so only tablets need the current screen told it is
        // shown again.
        if (isTablet) callShowedOnCurrentScreen()
    }

    /** Without an employee to show, the card goes back to the list. */
    fun showEmptyStub() {
        // The check keeps back from popping the list when the card is not on top.
        if (getCurrentScreen() is EmployeeDetailsScreen) back()
    }

    fun startRewardsCategoryDetailsScreen(category: Category, userId: Int, isManager: Boolean, managerId: Int) {
        // The category and its id are both passed, and a null category name becomes an empty
        // title.
        forward(RewardsInfinityScreen::class.java, RewardsInfinityScreenArguments(
            true, 0, category, userId, category.id, true, isManager, category.name ?: ""
        ))
    }

    fun startRewardsScreen(userId: Int, isManager: Boolean, managerId: Int) {
        // With no category, the category, its id and the title are null, null and empty, so every
        // reward of the user is listed.
        forward(RewardsInfinityScreen::class.java, RewardsInfinityScreenArguments(
            true, 0, null, userId, null, true, isManager, ""
        ))
    }

    fun startRewardDetailsScreen(reward: Reward, itemId: Int, userId: Int, managerId: Int) {
        // Only the reward, itemId and userId reach the details screen; the two nulls fill fields
        // this entry point does not set.
        forward(RewardDetailsScreen::class.java, RewardDetailsArguments(reward, false, itemId, null, null, userId))
    }

    fun startEmployeeMaterialsScreen(employee: EmployeeListBean, type: ResultType, managerId: Int) {
        // A null employee name becomes an empty string.
        forward(EmployeeMaterialsScreen::class.java, EmployeeMaterialsArg(employee.name ?: "", employee.id, managerId, type))
    }

    fun startAnswersScreen(headerData: HeaderData, status: Status, materialId: Int, userId: Int, userName: String, type: String, managerId: Int) {
        forward(AnswersScreen::class.java, AnswersArguments(headerData, status, materialId, userId, userName, type, managerId))
    }

    /** A survey's answers; the header shows its name and the date it was taken. */
    fun startSurveyAnswersScreen(userName: String, name: String, startDate: Long, materialId: Int, userId: Int, managerId: Int) {
        // A startDate of zero or less gives a null date; a positive one is formatted by the time
        // handler from the app's assembly.
        val date = if (startDate > 0) BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java).getFormattedDate(startDate) else null
        // Survey answers are shown with a null status and the fixed type "interviews"; the header
        // carries only the survey name and the date.
        forward(AnswersScreen::class.java, AnswersArguments(
            HeaderData(name, "", "", "", null, true, null, 0, 0, 0, date), null, materialId, userId, userName, "interviews", managerId
        ))
    }

    fun startLearningProgramDetailsScreen(userName: String, userId: Int, managerId: Int, programId: Int) {
        forward(MyTeamProgramDetailsScreen::class.java, MyTeamProgramDetailsArg(userName, userId, managerId, programId))
    }

    fun startProgramTestAnswersScreen(userName: String, userId: Int, managerId: Int, programId: Int, image: Image, materialId: Int) {
        // The image and materialId go along, so the answers screen knows which test of the program
        // to show.
        forward(ProgramTestAnswersScreen::class.java, ProgramTestAnswersArg(userName, userId, managerId, programId, image, materialId))
    }
}
