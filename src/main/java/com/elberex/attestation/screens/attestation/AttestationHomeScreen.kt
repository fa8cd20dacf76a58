/*
 * Builds the home pager with a tests page and an interviews page, plus a competencies page when
 * that module is available. It selects a tab from AttestationTabArguments or from a direct show
 * call. The chosen page is remembered, so a request made before the view exists is applied when
 * construct builds it. On the first construct only, the home screen becomes the listener of each
 * page presenter that is a tests-style list or the competencies list.
 */
package com.elberex.attestation.screens.attestation

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.list.AttestationMainCommonPresenter
import com.elberex.attestation.screens.competencies.competencies_list.CompetenciesListPresenter
import com.elberex.attestation.screens.competencies.competencies_list.CompetenciesListScreen
import com.elberex.attestation.screens.interviews.list.InterviewAndroidScreen
import com.elberex.attestation.screens.tests.list.AttestationMainAndroidScreen
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The attestation's home: the tests, interviews and (where that module is on) competencies tabs.
 */
class AttestationHomeScreen @Inject constructor(
    presenter: AttestationHomePresenter,
    view: AttestationHomeView,
    interactor: AttestationHomeInteractor
) : PagerAndroidScreen<AttestationAndroidRouter, AttestationHomePresenter, AttestationHomeView, AttestationHomeInteractor, ScreenArguments>(
    presenter, view, interactor
) {

    /**
     * The tab to select once the view is built.
     */
    private var page = 0

    override fun getScreenClasses(): Array<Class<out Screen<*, *, *, *, *>>> =
        if (interactor.isCompetenciesAvailable())
            arrayOf(AttestationMainAndroidScreen::class.java, InterviewAndroidScreen::class.java, CompetenciesListScreen::class.java)
        else arrayOf(AttestationMainAndroidScreen::class.java, InterviewAndroidScreen::class.java)

    fun show(screenClass: Class<out Screen<*, *, *, *, *>>) {
        // indexOf gives -1 for a class not in the pager, for example competencies when its module
        // is off, and that falls back to tab 0.
        page = screenClasses.indexOf(screenClass).coerceAtLeast(0)
        // Before the view is built, only the page is stored, and construct scrolls to it later.
        if (isConstructed) view.scrollTo(page)
    }

    override fun setArguments(arguments: ScreenArguments?) {
        super.setArguments(arguments)
        // A tab that is missing or not one of these three leaves the page as it was.
        when ((arguments as? AttestationTabArguments)?.tab) {
            "tests" -> show(AttestationMainAndroidScreen::class.java)
            "interviews" -> show(InterviewAndroidScreen::class.java)
            "competencies" -> show(CompetenciesListScreen::class.java)
        }
    }

    override fun construct() {
        // Read before super.construct(), so that a later construct is recognised and skips the
        // listener setup below.
        val first = !isConstructed
        super.construct()
        if (!first) return
        screens.forEach {
            when (val pagePresenter = it.presenter) {
                is AttestationMainCommonPresenter<*, *, *> -> pagePresenter.listener = this
                is CompetenciesListPresenter -> pagePresenter.listener = this
            }
        }
        // Applies the page that show asked for before the view existed.
        view.scrollTo(page)
    }
}
