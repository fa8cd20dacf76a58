/*
 * Loads the license as soon as the view is created. On accept it reports to the server, then marks
 * the license accepted locally and routes on. Both requests show progress while they run and
 * report failures as toasts.
 */
package com.elberex.authorization.screens.license

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.core.di.annotations.MainThread
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.Scheduler
import javax.inject.Inject

/**
 * The terms of use the user has to accept before going on; accepting is sent to the server first.
 */
class LicensePresenter @Inject constructor(
    private val errorHandler: ErrorHandler,
    @MainThread private val mainThread: Scheduler
) : Presenter<AuthRouter, LicenseAndroidView, LicenseInteractor, ScreenArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        addDisposable(
            interactor.getLicense()
                .observeOn(mainThread)
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { bean, error ->
                    when {
                        // A stream that failed, with no bean, shows 50001; an error reply shows
                        // the server's code, and the license text is left unset.
                        error != null -> showError(50001)
                        bean.isError -> showError(bean.error.code)
                        else -> view.setLicense(bean.success.title, bean.success.text)
                    }
                }
        )
    }

    fun onAcceptClick() {
        addDisposable(
            interactor.acceptLicense()
                .observeOn(mainThread)
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { bean, error ->
                    when {
                        error != null -> showError(50001)
                        bean.isError -> showError(bean.error.code)
                        else -> {
                            // Stored only after the server confirmed, so a failed request leaves
                            // the license unaccepted and the accept button still usable.
                            interactor.setLicenseAccepted()
                            router.goToSplashOrVerification()
                        }
                    }
                }
        )
    }

    private fun showError(code: Int) {
        // Unlike the password screen, 0 is passed as the third argument.
        view.showToast(errorHandler.getStringForErrorWithContext(code, null, 0))
    }
}
