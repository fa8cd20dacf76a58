/*
 * Builds the results pager, whose pages depend on two interactor flags and on whether the device
 * is a tablet, and exposes a tab-key lookup over those pages. The page class list is fixed at
 * construction. The lazy key map is derived from it on first use, so the list must be set before
 * the map is read. Incoming arguments push their filter into the first page, and
 * updateDualPaneScreen swaps or refreshes the right pane of that first page when it is a dual
 * pane.
 */
package com.elberex.results.screens.main

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.certificate_list.CertificateListAndroidScreen
import com.elberex.results.screens.certificate_tablet.CertificateDualPaneScreen
import com.elberex.results.screens.dual_trainings_list.TabletTrainingsListScreen
import com.elberex.results.screens.kpi.category.KpiCategoriesScreen
import com.elberex.results.screens.kpi.category.tablet.KpiTabletScreen
import com.elberex.results.screens.material_list.MaterialListAndroidScreen
import com.elberex.results.screens.material_list.MaterialListArguments
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPaneScreen

import javax.inject.Inject

class MainResultScreen @Inject constructor(
        @IsTablet isTablet: Boolean,
        presenter: MainResultsPresenter,
        view: MainResultsView,
        interactor: MainResultsInteractor
) : PagerAndroidScreen<ResultsAndroidRouter,
        MainResultsPresenter, MainResultsView, MainResultsInteractor,
        MainResultsScreenArguments>(presenter, view, interactor) {

    // Maps tab keys ("learning", "kpi", "certificates") to the pager index of the matching screen
    val tabStringToScreenIndex by lazy {
        val screenClasses = screenClasses
        // Each known class maps to its key at its own index, and classes with no key leave the map
        // unchanged. Example: a phone with KPI on and certificates off gives {learning=0, kpi=1},
        // with no certificates key.
        screenClasses.withIndex()
                .fold(mutableMapOf<String, Int>()) { acc, value ->
                    val tabString = when (value.value) {
                        MaterialListAndroidScreen::class.java, TabletTrainingsListScreen::class.java -> "learning"

                        KpiCategoriesScreen::class.java, KpiTabletScreen::class.java -> "kpi"

                        CertificateListAndroidScreen::class.java, CertificateDualPaneScreen::class.java -> "certificates"

                        else -> return@fold acc
                    }

                    acc[tabString] = value.index
                    acc
                }
    }

    /**
     * There is one branch per combination of KPI flag, certificate flag and tablet. The learning
     * page always comes first, followed by KPI and then certificates when their flags are on.
     * Tablets get the dual-pane variants of the same three pages.
     */
    private val screenClasses = when {
        interactor.kpiEnabled() && interactor.certificateEnabled() && !isTablet -> arrayOf(
                MaterialListAndroidScreen::class.java,
                KpiCategoriesScreen::class.java,
                CertificateListAndroidScreen::class.java
        )
        interactor.kpiEnabled() && !interactor.certificateEnabled() && !isTablet -> arrayOf(
                MaterialListAndroidScreen::class.java,
                KpiCategoriesScreen::class.java
        )
        !interactor.kpiEnabled() && interactor.certificateEnabled() && !isTablet -> arrayOf(
                MaterialListAndroidScreen::class.java,
                CertificateListAndroidScreen::class.java
        )
        !interactor.kpiEnabled() && !interactor.certificateEnabled() && !isTablet -> arrayOf(
                MaterialListAndroidScreen::class.java
        )
        interactor.kpiEnabled() && interactor.certificateEnabled() && isTablet -> arrayOf(
                TabletTrainingsListScreen::class.java,
                KpiTabletScreen::class.java,
                CertificateDualPaneScreen::class.java
        )
        interactor.kpiEnabled() && !interactor.certificateEnabled() && isTablet -> arrayOf(
                TabletTrainingsListScreen::class.java,
                KpiTabletScreen::class.java
        )
        !interactor.kpiEnabled() && interactor.certificateEnabled() && isTablet -> arrayOf(
                TabletTrainingsListScreen::class.java,
                CertificateDualPaneScreen::class.java
        )
        else -> arrayOf(
                TabletTrainingsListScreen::class.java
        )
    }

    override fun getScreenClasses() = screenClasses

    /**
     * Base handling runs first. Then the filter is handed to the first page, which every branch of
     * screenClasses makes the learning list. Null arguments skip this step.
     */
    override fun setArguments(args: MainResultsScreenArguments?) {
        super.setArguments(args)
        args?.apply {
            (screens.first() as Screen<*, *, *, *, MaterialListArguments>)
                    .setArguments(MaterialListArguments(this.filter))
        }
    }

    fun <T> updateDualPaneScreen(
            screenClass: Class<T>,
            arguments: ScreenArguments? = null
    ) {
        val dualPaneScreen = screens.first() as DualPaneScreen<*, *, *, *, *>
        // If the right pane already holds the requested class, only its arguments are replaced and
        // no new screen is built.
        if (dualPaneScreen.right.javaClass == screenClass) {
            dualPaneScreen.right.setArguments(arguments)
        } else {
            // Otherwise a new screen is assembled, shown in the pane and marked showed before it
            // receives its arguments.
            val screen = module.assembleScreenUnsafe(screenClass)
            dualPaneScreen.showScreen(screen)
            screen.showed()
            screen.setArguments(arguments)
        }
    }
}
