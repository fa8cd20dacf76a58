/*
 * Loads the certificates by category from the interactor off the main thread and hands them to the
 * view.
 */
package com.elberex.results.screens.certificate_list

import com.elberex.core.data.Certificate
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.MainThread
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/** The user's certificates by kind, newest first; one opens to be viewed and shared. */
class CertificateListPresenter @Inject constructor(
    @MainThread private val mainThread: Scheduler,
    @IsTablet private val isTablet: Boolean
) : ListPresenter<ResultsAndroidRouter, CertificateListView, CertificateListInteractor, ScreenArguments>() {

    override fun showed() {
        super.showed()
        // Showing the screen reloads the list every time.
        onRefresh()
    }

    override fun onRefresh() {
        addDisposable(
            interactor.getCertificates()
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { map, error ->
                    if (error == null) view.setCertificates(map) else view.showConnectionError()
                }
        )
    }

    /**
     * This opens the certificate screen for the tapped certificate and passes the tablet flag.
     */
    fun onCertificateClick(certificate: Certificate) = router.startCertificateScreen(certificate, isTablet)
}
