/*
 * Presenter of the conditions screen. When the view is created it logs an open event and checks
 * connectivity through the interactor. It then fetches the conditions on the IO scheduler and
 * handles the result on the main-thread scheduler, with the progress indicator shown for the
 * length of the request. Each failure ends in a toast.
 */
package com.elberex.gift_store.screens.conditions

import com.elberex.core.di.annotations.MainThread
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.services.GiftStoreAnalyticService
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The store's conditions; 6001 means the store has none.
 */
class ConditionsPresenter @Inject constructor(
    private val analyticService: GiftStoreAnalyticService,
    @MainThread private val mainThread: Scheduler
) : Presenter<GiftStoreRouter, ConditionsAndroidView, ConditionsInteractor, ScreenArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendConditionsOpenEvent()
        // When offline, no request is made and the progress indicator is never shown.
        if (!interactor.isOnline()) {
            view.showToastNoNetwork()
            return
        }
        addDisposable(interactor.getConditions()
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread)
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe({
                // The response carries either a success or an error. The NO_CONDITIONS code gets
                // its own toast, and any other error code is reported like a lost connection.
                when {
                    !it.isError -> view.showConditions(it.success)
                    it.error.code == NO_CONDITIONS -> view.showToastNoConditions()
                    else -> view.showToastNoNetwork()
                }
            }, { view.showToastNoNetwork() }))
    }

    fun onCloseClick() = router.back()

    companion object {
        private const val NO_CONDITIONS = 6001
    }
}
