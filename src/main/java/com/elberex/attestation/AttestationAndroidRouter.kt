/*
 * Drives navigation for the attestation module on top of CommonTestRouter, with each method
 * opening, replacing or returning to a screen class along with its argument object. String marks
 * tie the methods together. startMainScreen tags the home root with HOME_SCREEN, and the test and
 * competency details screens are tagged TESTS_DETAILS_SCREEN, so the back methods can return to
 * them by mark. handleModuleArguments turns an incoming category and action into one of these
 * paths. The hard casts in startInterviewScreen and startCompetenciesScreen rely on
 * startMainScreen having just made the home screen current.
 */
package com.elberex.attestation

import com.elberex.attestation.screens.attestation.AttestationHomeScreen
import com.elberex.attestation.screens.attestation.AttestationTabArguments
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.attestation.screens.competencies.competencies_answers.CompetenciesAnswersArguments
import com.elberex.attestation.screens.competencies.competencies_answers.CompetenciesAnswersScreen
import com.elberex.attestation.screens.competencies.competencies_answers_grid.CompetenciesAnswersGridArguments
import com.elberex.attestation.screens.competencies.competencies_answers_grid.CompetenciesAnswersGridScreen
import com.elberex.attestation.screens.competencies.competencies_list.CompetenciesListScreen
import com.elberex.attestation.screens.competencies.competencies_result.CompetenciesResultScreen
import com.elberex.attestation.screens.competencies.competencies_result_details.CompetenciesResultDetailsArguments
import com.elberex.attestation.screens.competencies.competencies_result_details.CompetenciesResultDetailsScreen
import com.elberex.attestation.screens.competencies.competencies_result_details.CompetencyFilter
import com.elberex.attestation.screens.competencies.competency_process.CompetencyProcessArg
import com.elberex.attestation.screens.competencies.competency_process.CompetencyProcessScreen
import com.elberex.attestation.screens.competencies.competenies_details.CompetenciesDetailsWrapperScreen
import com.elberex.attestation.screens.competencies.process_alert.CompetencyProcessAlertAndroidScreen
import com.elberex.attestation.screens.interviews.details.InterviewDetailsAndroidScreen
import com.elberex.attestation.screens.interviews.details.InterviewDetailsArguments
import com.elberex.attestation.screens.interviews.list.InterviewAndroidScreen
import com.elberex.attestation.screens.interviews.process.InterviewProcessScreen
import com.elberex.attestation.screens.interviews.result.InterviewResultAndroidScreen
import com.elberex.attestation.screens.interviews.result.InterviewResultArguments
import com.elberex.attestation.screens.tests.answers.TestAnswersAndroidScreen
import com.elberex.attestation.screens.tests.answers.TestAnswersArguments
import com.elberex.attestation.screens.tests.details.TestDetailsAndroidScreen
import com.elberex.attestation.screens.tests.details.TestDetailsArguments
import com.elberex.attestation.screens.tests.grid_answers.TestAnswersGridAndroidScreen
import com.elberex.attestation.screens.tests.grid_answers.TestAnswersGridArguments
import com.elberex.attestation.screens.tests.process.AttestationAndroidScreen
import com.elberex.attestation.screens.tests.process_alert.TestProcessAlertAndroidScreen
import com.elberex.attestation.screens.tests.process_alert.TestProcessAlertArguments
import com.elberex.attestation.screens.tests.results.TestResultAndroidScreen
import com.elberex.attestation.screens.tests.results.TestResultArguments
import com.elberex.finaltest.routing.CommonTestRouter
import com.elberex.finaltest.screens.common_test.TestArguments
import com.elberex.router.Router
import com.elberex.screens.Screen

class AttestationAndroidRouter(router: Router<Screen<*, *, *, *, *>>) : CommonTestRouter(router) {

    /**
     * The mark is set after setRoot because addMarkToCurrentScreen tags whichever screen is
     * current; goBackToHome depends on this tag.
     */
    override fun startMainScreen() {
        setRoot(AttestationHomeScreen::class.java)
        addMarkToCurrentScreen(HOME_SCREEN)
    }

    /**
     * Tagged TESTS_DETAILS_SCREEN so goBackToTestDetails can return here from screens opened above
     * it; the replace variant below adds no tag, and its callers tag the new screen HOME_SCREEN
     * instead.
     */
    fun startTestDetailsScreen(testId: Int){
        forward(TestDetailsAndroidScreen::class.java, TestDetailsArguments(testId))
        addMarkToCurrentScreen(TESTS_DETAILS_SCREEN)
    }

    fun replaceTestDetailsScreen(testId: Int){
        replace(TestDetailsAndroidScreen::class.java, TestDetailsArguments(testId))
    }

    fun startTestFinalDetailsScreen(testId: Int, showBest: Boolean) {
        forward(TestAnswersGridAndroidScreen::class.java, TestAnswersGridArguments(testId, showBest))
    }

    /**
     * Tests and competencies share TestProcessAlertAndroidScreen and differ only by the "test" or
     * "competency" string in its arguments; startCompetencyProccesAlertScreen opens a separate
     * alert screen.
     */
    fun startTestProcessAlertScreen(testId: Int) {
        forward(TestProcessAlertAndroidScreen::class.java, TestProcessAlertArguments(testId, "test"))
    }

    fun startCompetencyProcessAlertScreen(competencyId: Int) {
        forward(TestProcessAlertAndroidScreen::class.java, TestProcessAlertArguments(competencyId, "competency"))
    }

    fun startTestProcessScreen(testId: Int) {
        forward(AttestationAndroidScreen::class.java, TestArguments(testId))
    }

    /**
     * Resets the stack to the home root first; the hard cast relies on that root being current,
     * throws ClassCastException otherwise, and then shows the interviews screen inside it.
     */
    fun startInterviewScreen() {
        startMainScreen()
        (currentScreen as AttestationHomeScreen).show(screenClass = InterviewAndroidScreen::class.java)
    }

    /**
     * Same reset-then-show sequence, showing the competencies list.
     */
    fun startCompetenciesScreen() {
        startMainScreen()
        (currentScreen as AttestationHomeScreen).show(screenClass = CompetenciesListScreen::class.java)
    }

    fun startInterviewDetailsScreen(interviewId: Int){
        forward(InterviewDetailsAndroidScreen::class.java, InterviewDetailsArguments(interviewId))
    }

    fun replaceInterviewDetailsScreen(interviewId: Int){
        replace(InterviewDetailsAndroidScreen::class.java, InterviewDetailsArguments(interviewId))
    }

    fun startInterviewProcessScreen(interviewId: Int){
        forward(InterviewProcessScreen::class.java, TestArguments(interviewId))
    }

    /**
     * The parameter order (id, showBest, position) differs from the argument constructor's order
     * (id, position, showBest), so the values are reordered here.
     */
    fun startTestFinalDetailsAnswer(id: Int, showBest: Boolean, position: Int) {
        forward(TestAnswersAndroidScreen::class.java, TestAnswersArguments(id, position, showBest))
    }

    fun startInterviewResultScreen(name: String) {
        forward(InterviewResultAndroidScreen::class.java, InterviewResultArguments(name))
    }

    fun goBackToHome() {
        back(HOME_SCREEN)
    }

    /**
     * Returning to the tests root means returning to the screen marked HOME_SCREEN.
     */
    override fun goBackToRootTests() {
        goBackToHome()
    }

    override fun startTestResultScreen(testId: Int, overtime: Boolean) {
        forward(TestResultAndroidScreen::class.java, TestResultArguments(testId, overtime))
    }

    /**
     * The single-argument override always opens the result with overtime false.
     */
    override fun startTestResultScreen(testId: Int) {
        startTestResultScreen(testId, false)
    }

    //возвращает со страниц с таба к странце теста а не полностью в хоум скрин
    fun goBackToTestDetails() {
        back(TESTS_DETAILS_SCREEN)
        // If back left a screen without that mark on top, or no node at all (the null-safe chain
        // then yields null), it falls back to the home mark.
        if (router.currentItemNode?.data?.mark != TESTS_DETAILS_SCREEN)
            goBackToRootTests()
    }

    /**
     * Only the categories interviews, tests and competencies and the actions main and show are
     * handled; anything else does nothing. With isSkipHomeScreen, main gives the home screen a tab
     * argument, and show replaces the current screen with the details screen and tags it
     * HOME_SCREEN, so goBackToHome later stops at that details screen. Without isSkipHomeScreen,
     * show forwards the details screen on top.
     */
    fun handleModuleArguments(arguments: AttestationModuleArguments) {
        // Если пришли с модулей 'Интервью'
        if (arguments.category == "interviews") {
            startInterviewScreen()
            // Если надо пропустить Home скрин
            if (arguments.isSkipHomeScreen) {

                when (arguments.action) {
                    "main" -> {
                        (currentScreen as? AttestationHomeScreen)?.apply {
                            // The safe cast makes this a no-op when the current screen is not the
                            // home screen; otherwise it passes the interviews tab name to the home
                            // screen.
                            this.arguments = AttestationTabArguments("interviews")
                        }
                    }

                    "show" -> {
                        // Replace puts the details screen in place of the home root just set by
                        // startInterviewScreen, and the tag moves the home mark onto it.
                        replaceInterviewDetailsScreen(arguments.id)
                        addMarkToCurrentScreen(HOME_SCREEN)
                    }
                }

                // иначе обрабатываем как обычно (но только если это не пустой переход).
            } else if (arguments.action == "show") {
                startInterviewDetailsScreen(arguments.id)
            }

        } else if (arguments.category == "tests") {

            // Unlike the other two categories, tests does not call startMainScreen first, so main
            // only applies when the home screen is already current, and show replaces whatever
            // screen is current.
            if (arguments.isSkipHomeScreen) {

                when (arguments.action) {
                    "main" -> {
                        (currentScreen as? AttestationHomeScreen)?.apply {
                            this.arguments = AttestationTabArguments("tests")
                        }
                    }

                    "show" -> {
                        replaceTestDetailsScreen(arguments.id)
                        addMarkToCurrentScreen(HOME_SCREEN)
                    }
                }

                // иначе обрабатываем как обычно (но только если это не пустой переход).
            } else when (arguments.action) {
                "main" -> {}

                "show" -> {
                    startTestDetailsScreen(arguments.id)
                }
            }
            //Переход для скилбоксов
        } else if (arguments.category == "competencies") {
            // мы переходим в home экран
            startCompetenciesScreen()
            // Если надо пропустить Home скрин
            if (arguments.isSkipHomeScreen) {

                when (arguments.action) {
                    "main" -> {
                        (currentScreen as? AttestationHomeScreen)?.apply {
                            this.arguments = AttestationTabArguments("competencies")
                        }
                    }

                    "show" -> {
                        // если же это переход в другой экран то экран таб мы пропускаем удаляя его
                        replaceCompetencyDetailsScreen(arguments.id)
                        addMarkToCurrentScreen(HOME_SCREEN)
                    }
                }

                // иначе обрабатываем как обычно (но только если это не пустой переход).
            } else when (arguments.action) {
                "main" -> {}

                "show" -> {
                    // Forwarded on top of the competencies list shown by startCompetenciesScreen,
                    // and tagged TESTS_DETAILS_SCREEN inside startCompetencyDetailsScreen.
                    startCompetencyDetailsScreen(arguments.id)
                }
            }
        }
    }

    fun startCompetencyDetailsScreen(id: Int) {
        forward(CompetenciesDetailsWrapperScreen::class.java, CompetenciesArguments(id))
        // Shares the TESTS_DETAILS_SCREEN mark with test details, so goBackToTestDetails and
        // startCompetencyProcessScreen return to this screen too.
        addMarkToCurrentScreen(TESTS_DETAILS_SCREEN)
    }

    fun replaceCompetencyDetailsScreen(id: Int) {
        replace(CompetenciesDetailsWrapperScreen::class.java, CompetenciesArguments(id))
    }

    fun startCompetencyResultScreen(id: Int) {
        forward(CompetenciesResultScreen::class.java, CompetenciesArguments(id))
    }

    fun startCompetencyResultDetailsScreen(
        id: Int,
        filter: CompetencyFilter = CompetencyFilter.Best
    ) {
        // Opens with the Best filter unless a caller passes another CompetencyFilter.
        forward(CompetenciesResultDetailsScreen::class.java, CompetenciesResultDetailsArguments(id, filter))
    }

    fun startCompetencyAnswersGridScreen(id: Int) {
        forward(CompetenciesAnswersGridScreen::class.java, CompetenciesAnswersGridArguments(id))
    }

    fun startCompetencyAnswersScreen(id: Int, position: Int) {
        forward(CompetenciesAnswersScreen::class.java, CompetenciesAnswersArguments(id, position))
    }

    fun startCompetencyProcessScreen(id: Int) {
        // Returning to the marked details screen first means the process screen opens directly
        // above it, not above whatever screens were pushed after the details screen.
        back(TESTS_DETAILS_SCREEN)
        forward(CompetencyProcessScreen::class.java, CompetencyProcessArg(id))
    }

    fun startCompetencyProccesAlertScreen(id: Int) {
        forward(CompetencyProcessAlertAndroidScreen::class.java, CompetenciesArguments(id))
    }

    /**
     * HOME_SCREEN is set on the home root or on a details screen that replaced it;
     * TESTS_DETAILS_SCREEN is set on test and competency details screens opened with forward.
     */
    companion object {
        const val HOME_SCREEN = "home"
        const val TESTS_DETAILS_SCREEN = "tests_details"
    }
}
