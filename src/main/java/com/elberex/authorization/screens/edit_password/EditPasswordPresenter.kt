/*
 * Checks the two typed passwords locally and sends the new one through the interactor. On success
 * it clears the stored recovery data, shows the confirmation, leaves for the login and tells the
 * callback. Every failure ends in a toast built by the error handler.
 */
package com.elberex.authorization.screens.edit_password

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.screens.restore.RestoreCommonPresenter
import com.elberex.core.di.annotations.MainThread
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.Scheduler
import javax.inject.Inject

/**
 * Sets the new password after the recovery code was checked, then returns to the login.
 */
class EditPasswordPresenter @Inject constructor(
    private val errorHandler: ErrorHandler,
    @MainThread private val mainThread: Scheduler
) : Presenter<AuthRouter, EditPasswordAndroidView, EditPasswordInteractor, EditPasswordArguments>() {

    fun onSaveClick(password: String, repeat: String) {
        view.hideKeyboard()
        when {
            // An empty password or a mismatch is rejected before any request is made; e.g. "abc"
            // against "abd" gives 50016.
            password.isEmpty() -> showError(50015)
            password != repeat -> showError(50016)
            else -> addDisposable(
                interactor.savePassword(arguments.restoreType, arguments.value, arguments.code, password)
                    .observeOn(mainThread)
                    .doOnSubscribe { view.fadeInProgress() }
                    .doFinally { view.fadeOutProgress() }
                    .subscribe { bean, error ->
                        when {
                            // A stream that failed, with no bean, shows 50001; a reply marked as
                            // an error shows the server's own code.
                            error != null -> showError(50001)
                            bean.isError -> showError(bean.error.code)
                            else -> {
                                // Data for both recovery tabs is dropped, not just for the type
                                // used, before the screen changes.
                                interactor.clearRestoreData(RestoreCommonPresenter.RECOVERY_TYPE_PHONE, RestoreCommonPresenter.RECOVERY_TYPE_EMAIL)
                                view.showPasswordChanged()
                                router.goBackAndStartLogin()
                                arguments.callback.passwordWasRestored()
                            }
                        }
                    }
            )
        }
    }

    private fun showError(code: Int) {
        view.showToast(errorHandler.getStringForErrorWithContext(code, null, 40024))
    }
}
