/*
 * Loads the rating rules as soon as the view is created and shows either the rules or a toast.
 * Offline it stops at once. Otherwise the request runs on the IO scheduler, its result is observed
 * on the injected main-thread scheduler, and addDisposable tracks the subscription.
 */
package com.elberex.rating.screens.conditions

import com.elberex.core.di.annotations.MainThread
import com.elberex.core.services.CodeException
import com.elberex.rating.RatingAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/** Loads the rules of the rating; code 6001 means the rules file is missing. */
class ConditionsPresenter @Inject constructor(
    @MainThread private val mainThread: Scheduler
) : Presenter<RatingAndroidRouter, ConditionsAndroidView, ConditionsInteractor, ConditionsArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        if (!interactor.isOnline()) {
            view.showToastNoNetwork()
            return
        }
        addDisposable(
            interactor.getConditions()
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .subscribe { html, error ->
                    when {
                        // The two-argument subscriber gets either a result or an error. A
                        // CodeException with NO_CONDITIONS gets its own toast, and any other
                        // failure is shown as a network problem.
                        error == null -> view.showConditions(html)
                        (error as? CodeException)?.code == NO_CONDITIONS -> view.showToastNoConditions()
                        else -> view.showToastNoNetwork()
                    }
                }
        )
    }

    fun onCloseClick() = router.back()

    companion object {
        private const val NO_CONDITIONS = 6001
    }
}
