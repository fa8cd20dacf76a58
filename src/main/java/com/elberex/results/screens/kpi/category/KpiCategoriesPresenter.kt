/*
 * Loads the KPI categories each time the screen is shown or refreshed, and opens an indicator's
 * details by its code.
 */
package com.elberex.results.screens.kpi.category

import com.elberex.core.di.annotations.MainThread
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.services.dtos.KpiCategoryDto
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/** The user's KPI indicators; one opens its operations. */
class KpiCategoriesPresenter @Inject constructor(
    @MainThread private val mainThread: Scheduler
) : ListPresenter<ResultsAndroidRouter, KpiCategoriesView, KpiCategoriesInteractor, ScreenArguments>() {

    override fun showed() {
        super.showed()
        onRefresh()
    }

    override fun onRefresh() {
        // When offline, no request is made. The progress is hidden, for example a swipe spinner,
        // and the connection notice is shown.
        if (!interactor.isOnline()) {
            view.fadeOutProgress()
            view.showConnectionError()
            return
        }
        addDisposable(
            interactor.getCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { list, error ->
                    if (error == null) view.setCategories(list) else view.showConnectionError()
                }
        )
    }

    /**
     * Only the category's code goes to the details screen.
     */
    fun onCategoryClick(category: KpiCategoryDto) = router.startKpiDetailsScreen(category.code)
}
