/*
 * Uses the shared code verification presenter unchanged for the e-mail view and interactor,
 * passing on the injected error handler and main-thread scheduler.
 */
package com.elberex.authorization.screens.email

import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.screens.verification.CodeVerificationPresenter
import com.elberex.core.di.annotations.MainThread
import io.reactivex.Scheduler
import javax.inject.Inject

class EmailPresenter @Inject constructor(
    errorHandler: ErrorHandler,
    @MainThread mainThread: Scheduler
) : CodeVerificationPresenter<EmailAndroidView, EmailInteractor>(errorHandler, mainThread)
