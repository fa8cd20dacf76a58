/*
 * Drives the access-code screen. It sets up the view from the screen arguments (remaining attempts
 * and lockout seconds) and sends the entered code through the interactor off the main thread. The
 * reply either leaves the screen or updates the attempts and lockout state. The arguments object
 * is shared mutable state: the error path and the lockout timer both rewrite attempts and
 * expiresIn, and the view redraws from them through setupView or setupFailedScreen. Confirming
 * exit fires a Logout event unless a code was accepted first.
 */
package com.elberex.core.module.accesscode.modules.screens

import android.os.CountDownTimer
import com.elberex.common.modules.screens.AccessCodeScreen
import com.elberex.common.modules.screens.AccessCodeScreenArguments
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.accesscode.api.AccessLogError
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class AccessCodePresenter @Inject constructor(private val appEventBus: AppEventBus,
                                              private val mainThread: Scheduler) : Presenter<BaseRouter, AccessCodeView, AccessCodeInteractor, AccessCodeScreenArguments>() {

    private var timer: CountDownTimer? = null
    /**
     * Cleared only by continueWithSuccess, so exiting after a successful code skips the Logout
     * event.
     */
    private var needToLogout = true

    override fun viewCreated() {
        super.viewCreated()
        view.disableButton()

        if (arguments != null) {
            // Zero attempts means the user is already locked out, so the countdown screen replaces
            // the input and the access-code-needed flag is left untouched.
            if (arguments.attempts == 0) {
                view.setupFailedScreen(arguments.expiresIn)
            } else {
                view.setupView(arguments.attempts)
                interactor.setAccessCodeNeeded(true)
            }
        }
    }

    override fun showed() {
        super.showed()
        appEventBus.fireEvent(CoreEvents.Login())
    }

    fun checkCode(code: String) {
        view.disposeKeyboard()

        if (interactor.isConnected()) {
            // The request runs on the io scheduler and is observed on mainThread. Progress is
            // shown on subscribe and hidden in doFinally for both outcomes, and the disposable is
            // registered so it is cleared with the presenter.
            interactor.sendAccessCode(code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(mainThread)
                    .doOnSubscribe { view.fadeInProgress() }
                    .doFinally { view.fadeOutProgress() }
                    .subscribe { bean, error ->
                        if (error != null) {
                            // A non-null error is a transport failure and is reported as a
                            // connection problem; a reply with isError false and a null success
                            // does nothing.
                            view.showConnectionError()
                        } else {
                            if (bean.isError) {
                                checkError(bean.error)
                            } else if (bean.success != null) {
                                continueWithSuccess()
                            }
                        }
                    }
                    .let { addDisposable(it) }
        } else {
            view.showConnectionError()
        }
    }

    fun onExitClick() {
        view.showExitDialog()
    }

    fun onConfirmExit() {
        appEventBus.fireEvent(CoreEvents.AccessCodeScreenExit())
        if (needToLogout) {
            appEventBus.fireEvent(CoreEvents.Logout())
        }
    }

    private fun continueWithSuccess() {
        // Clearing the flags and allowing back navigation must precede router.back(), or the
        // screen could not be left; the cast throws if the screen is not an AccessCodeScreen.
        needToLogout = false
        (screen as AccessCodeScreen).canGoBack = true
        interactor.setAccessCodeNeeded(false)
        view.disposeKeyboard()
        router.back()
        appEventBus.fireEvent(CoreEvents.AccessCodeEntered())
    }

    private fun checkError(error: ErrorBean<AccessLogError>) {
        // The server log overwrites the stored state before the code is examined, so even
        // unmatched codes update attempts and expiry.
        arguments.attempts = error.log.attempts
        arguments.expiresIn = error.log.expires_in
        when (error.code) {
            // For 4010 with attempts 2, a toast and the input view show 2 remaining; with attempts
            // 0, the lockout screen is shown instead.
            4010 -> {
                if (arguments.attempts > 0) {
                    view.showErrorToast(arguments.attempts)
                    view.setupView(arguments.attempts)
                } else {
                    view.setupFailedScreen(arguments.expiresIn)
                }
            }
            4011 -> view.setupFailedScreen(arguments.expiresIn)
        }
    }


    fun onTextChanged(code: String) {
        if (code.isEmpty()) {
            view.disableButton()
        } else {
            view.enableButton()
        }

    }

    fun startTimer(finish: Long, tick: Long) {
        // Only one countdown runs at a time; a repeated lockout setup while it is running neither
        // restarts it nor changes its duration.
        if (timer != null) {
            return
        }

        // The full duration is shown before the timer starts, e.g. 90000 ms shows "01:30".
        view.setTimerText(convertTime(finish))
        timer = object : CountDownTimer(finish, tick) {
            override fun onFinish() {
                cancel()
                // When the lockout ends, the attempts are restored to the default of 3 and the
                // input view is redrawn; nulling timer lets a later lockout start a new countdown.
                arguments.attempts = ATTEMPTS_DEFAULT
                arguments.expiresIn = 0
                view.setupView(arguments.attempts)
                timer = null
            }

            override fun onTick(millisUntilFinished: Long) {
                view.setTimerText(convertTime(millisUntilFinished))
            }
        }.start()
        // Cancels a running countdown when the presenter's disposables are cleared.
        addDisposable(Disposables.fromAction {
            timer?.cancel()
            timer = null
        })
    }

    private fun convertTime(timeInMills: Long): String {
        // Integer division truncates, so 90500 ms becomes 90 s and "01:30"; minutes are not
        // capped, so 6000000 ms gives "100:00".
        val seconds = timeInMills / 1000
        val minutes = seconds / 60
        val sec = seconds % 60
        var minutesString = minutes.toString()
        var secString = sec.toString()
        if (minutes < 10) {
            minutesString = "0$minutes"
        }
        if (sec < 10) {
            secString = "0$sec"
        }
        return String.format("%s:%s", minutesString, secString)
    }


    companion object {
        private const val ATTEMPTS_DEFAULT = 3
    }
}
