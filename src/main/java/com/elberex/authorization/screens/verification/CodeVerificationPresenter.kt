/*
 * Shared presenter of the phone and e-mail steps. Send requests a code for the trimmed address and
 * remembers that address. Confirm checks the typed code, saves the remembered address and routes
 * on. Every request shows progress, handles its result on the main thread and turns a failure or
 * an error answer into a toast. After each send or resend, a countdown disables resend for the
 * number of seconds the server returned.
 */
package com.elberex.authorization.screens.verification

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.screens.ScreenArguments
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The user types the address, gets a code there and types it back. A new code can be asked for when the
 * countdown the server set ends.
 */
abstract class CodeVerificationPresenter<V : CodeVerificationAndroidView, I : CodeVerificationInteractor>(
    private val errorHandler: ErrorHandler,
    private val mainThread: Scheduler
) : VerificationPresenter<AuthRouter, V, I, ScreenArguments>() {

    /**
     * The address the last code went to. Confirm saves this one, not what the field holds now, so
     * editing the field after sending changes nothing.
     */
    private var sentTo = ""
    /**
     * Seconds from the last send answer. Resend reuses this value, because the resend answer is
     * not read for a new one.
     */
    private var resendTime = 0L
    private var timer: Disposable? = null

    override fun viewCreated() {
        super.viewCreated()
        view.setAddress(interactor.getAddress())
    }

    fun onSendClick(address: String) {
        view.hideKeyboard()
        // A blank address shows an error for a fixed code without making any request.
        if (address.isBlank()) return showError(50010)
        request(interactor.requestCode(address.trim())) { bean ->
            sentTo = address.trim()
            resendTime = bean.success.resendTime
            view.showCodeInput()
            startTimer(resendTime)
            if (bean.success.isNewCode) view.showCodeSent() else view.showCodeAlreadySent()
        }
    }

    fun onResendClick() {
        request(interactor.resendCode()) {
            view.showCodeSent()
            startTimer(resendTime)
        }
    }

    fun onConfirmClick(code: String) {
        view.hideKeyboard()
        if (code.isBlank()) return showError(50010)
        request(interactor.checkCode(code.trim())) {
            interactor.saveVerified(sentTo)
            router.goToSplashOrVerification()
        }
    }

    /**
     * A transport failure maps to one fixed code, and an answer flagged as an error maps to the
     * code it carries. Only a clean answer reaches onSuccess. The subscription joins the
     * presenter's disposables, and the progress indicator fades in on subscribe and out when the
     * request ends either way.
     */
    private fun <T : BaseElberexBean<*, *>> request(single: Single<T>, onSuccess: (T) -> Unit) {
        addDisposable(
            single.observeOn(mainThread)
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { bean, error ->
                    when {
                        error != null -> showError(50001)
                        bean.isError -> showError(bean.error.code)
                        else -> onSuccess(bean)
                    }
                }
        )
    }

    private fun startTimer(seconds: Long) {
        timer?.dispose()
        view.disableResend()
        // interval emits 0, 1, 2, … starting at once, and take(seconds + 1) counts the label down
        // to 0. For example, 3 seconds shows 3, 2, 1, 0, and completion then enables resend. Any
        // running timer is disposed first, so two countdowns never write to the label.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(seconds + 1)
            .observeOn(mainThread)
            .subscribe({ view.updateResendTime(seconds - it) }, Throwable::printStackTrace, { view.enableResend() })
            .also { addDisposable(it) }
    }

    private fun showError(code: Int) {
        view.showToast(errorHandler.getStringForErrorWithContext(code, null, 40020))
    }
}
