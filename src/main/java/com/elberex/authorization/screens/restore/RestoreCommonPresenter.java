/*
 * Drives a password-recovery screen that requests a verification code for one recovery type and
 * then checks that code before opening password editing. showed() restores the last input, last
 * code and stored target from RestoreResourceManager, and resumes the resend countdown if the
 * saved end time is still ahead. onSendClick requests a code; a successful reply records the
 * target, resets the attempt counter, saves a new end time and restarts the countdown.
 * onSendCodeClick validates a code against storedInput, not against the field text. Every network
 * call goes through rxMainThread, which shows progress while it runs, and subclasses supply
 * getType and the tab switch.
 */
package com.elberex.authorization.screens.restore;

import com.elberex.authorization.AuthRouter;
import com.elberex.authorization.ErrorHandler;
import com.elberex.authorization.beans.VerifyBean;
import com.elberex.authorization.services.restore.RestoreResourceManager;
import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.di.annotations.MainThread;
import com.elberex.core.services.time.TimeHandler;
import com.elberex.core.utils.StringUtils;
import com.elberex.screens.types.base.presenter.Presenter;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

abstract public class RestoreCommonPresenter<V extends RestoreCommonAndroidView>
        extends Presenter<AuthRouter, V, RestoreInteractor, RestoreArguments> {

    public static final String RECOVERY_TYPE_EMAIL = "email";
    public static final String RECOVERY_TYPE_PHONE = "phone";

    /**
     * Limit on validation replies per sent code: sendCode increments the counter on every reply,
     * error or success, so after three replies further attempts only show a toast until a new code
     * is sent.
     */
    private static final int CODE_INVALID_MAX = 3;

    private final ErrorHandler errorHandler;
    private final TimeHandler timeHandler;
    private final RestoreResourceManager resourceManager;
    private final Scheduler mainThreadScheduler;
    /**
     * Target the last code was sent to; set only by a non-error send reply or loaded from the
     * manager in showed(), and used by sendCode and onInputEquals.
     */
    private String storedInput;
    /**
     * Non-null while a countdown runs; startTimer does nothing in that state, so a running timer
     * must be disposed and nulled before a new one can start.
     */
    private Disposable timerObservable;
    private int invalidCodeCount;

    @Inject
    public RestoreCommonPresenter(
            final ErrorHandler errorHandler,
            final TimeHandler timeHandler,
            final RestoreResourceManager resourceManager,
            @MainThread
            final Scheduler mainThreadScheduler
    ) {
        this.errorHandler = errorHandler;
        this.timeHandler = timeHandler;
        this.resourceManager = resourceManager;
        this.mainThreadScheduler = mainThreadScheduler;
    }

    @Override
    public void showed() {
        storedInput = resourceManager.getStoredInput(getType());
        getView().setInputText(resourceManager.getLastInput(getType()));
        getView().setCode(resourceManager.getLastCode(getType()));
        // Remaining wait is the saved end time minus now, in the units of timeHandler.getTime():
        // an end time of 1000 at time 970 gives 30 and resumes the countdown, while 0 or less
        // re-enables input straight away.
        long resendTime = (resourceManager.getEndTime(getType()) - timeHandler.getTime());
        if (resendTime > 0) {
            startTimer(resendTime);
        } else {
            getView().enableInput();
        }
    }

    @Override
    public void hided() {
    }

    public void onSendClick(String input) {
        getView().hideKeyboard();
        rxMainThread(getInteractor().getRestoreCode(getType(), input)).subscribe(bean -> {
            if (!bean.isError()) {
                // A failed request leaves the previous target in place, so validation still uses
                // the input the last code was actually sent to.
                storedInput = input;
            }
            onSendPhoneResponse(bean);
        }, this::onError);
    }

    protected void onSendPhoneResponse(BaseElberexBean<VerifyBean, Object> bean) {
        if (bean.isError()) {
            showError(bean.error.code);
        } else {
            // The old countdown is dropped here because startTimer ignores calls while one exists;
            // otherwise the new resend time would never be shown.
            if (timerObservable != null) {
                timerObservable.dispose();
                timerObservable = null;
            }
            getView().clearCodeInput();
            resourceManager.saveStoredInput(getType(), storedInput);
            resourceManager.dataHasSent(getType());
            invalidCodeCount = 0;
            getView().showCodeInput(true);
            long resendTime = bean.success.getResendTime();
            // Persisting the end time is what lets showed() resume the countdown after the screen
            // is reopened.
            resourceManager.saveEndTime(getType(), timeHandler.getTime() + resendTime);
            startTimer(resendTime);
            if (!bean.success.isNewCode()) {
                getView().showCodeAlreadySentToast();
            } else {
                getView().showCodeSuccessfullySend();
            }
        }
    }

    abstract void onTabClick();

    public void onSendCodeClick(String code) {
        getView().hideKeyboard();
        // The counter is reset to 0 only by a successful send in onSendPhoneResponse.
        if (invalidCodeCount < CODE_INVALID_MAX) {
            sendCode(code);
        } else {
            getView().showToastMaxInvalidCode();
        }
    }

    public void startTimer(long resendTime) {
        if (timerObservable == null) {
            getView().disableResendButton();
            getView().disableInput();
            // Ticks start at once and run every second; with resendTime 3, take(4) emits ticks 0
            // to 3, so the view shows 3, 2, 1, 0 before completion re-enables the button and input
            // and clears the field so a later startTimer can run.
            timerObservable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take(resendTime + 1)
                    .observeOn(mainThreadScheduler)
                    .subscribe(tick -> {
                        getView().updateResendTime(resendTime - tick);
                    }, Throwable::printStackTrace, () -> {
                        getView().enableResendButton();
                        getView().enableInput();
                        timerObservable.dispose();
                        timerObservable = null;
                    });
            addDisposable(timerObservable);
        }
    }

    public void onBackPressed() {
        // Cached data for each type is cleared only if no code was sent for it, so a type that did
        // send keeps its state for a later visit.
        if (!resourceManager.didDataSend(RECOVERY_TYPE_EMAIL)) {
            resourceManager.clear(RECOVERY_TYPE_EMAIL);
        }
        if (!resourceManager.didDataSend(RECOVERY_TYPE_PHONE)) {
            resourceManager.clear(RECOVERY_TYPE_PHONE);
        }
        getRouter().goBackAndStartLogin();
        getView().hideKeyboard();
    }

    public void onInputCheckEmpty(String input) {
        if (StringUtils.isEmpty(input)) {
            getView().disableSendButton();
        } else {
            getView().enableSendButton();
        }
    }

    public void onInputEquals(String input, boolean didDataSend) {
        boolean onDataSend = resourceManager.didDataSend(getType());
        // The code field is shown only when the current input equals the target a code was sent to
        // and this type has sent data; the flags passed on combine the manager's sent state with
        // the caller's didDataSend.
        if (!StringUtils.isEmpty(storedInput) && input.equals(storedInput)
                && onDataSend) {
            getView().showCodeInput(onDataSend && !didDataSend);
        } else {
            getView().hideCodeInput(onDataSend && didDataSend);
        }
    }

    public void onTabClick(String input, String code) {
        // Field values are saved before switching tabs so showed() can put them back when this
        // screen returns.
        saveFieldsValues(input, code);
        getView().hideKeyboard();
        onTabClick();
    }

    public void onSmsReceive(String code) {
        resourceManager.saveLastCode(getType(), code);
        getView().setCode(code);
    }

    public void onViewHided(String input, String code) {
        saveFieldsValues(input, code);
    }

    private void saveFieldsValues(String input, String code) {
        resourceManager.saveLastInput(getType(), input);
        resourceManager.saveLastCode(getType(), code);
    }

    protected void sendCode(String code) {
        Single<BaseElberexBean<Integer, Object>> observable = getInteractor().validateRecoveryCode(getType(), storedInput, code);
        rxMainThread(observable).subscribe(bean -> {
            // Counted before the result is checked, so successful and rejected replies both use an
            // attempt; a thrown failure goes to onError and does not count.
            invalidCodeCount++;
            if (bean.isError()) {
                showError(bean.error.code);
            } else {
                getRouter().startEditPasswordScreen(getType(), storedInput, code, getArguments().getRestoreCallback());
            }
        }, this::onError);
    }

    /**
     * Runs the request on the io scheduler and delivers on the main-thread scheduler; the
     * subscription is registered through addDisposable and progress fades in on subscribe, and
     * doFinally fades it out on success, error or disposal alike.
     */
    private <T> Single<T> rxMainThread(Single<T> response) {
        return response
                .subscribeOn(Schedulers.io())
                .observeOn(mainThreadScheduler)
                .doOnSubscribe(disposable -> {
                    addDisposable(disposable);
                    getView().fadeInProgress();
                })
                .doFinally(() -> getView().fadeOutProgress());
    }

    private void showError(int errorCode) {
        String description = errorHandler.getStringForErrorWithContext(errorCode, null,
                40024);
        getView().showToast(description);
    }

    /**
     * Any thrown failure is reported as the fixed error code 50001 rather than from the throwable
     * itself.
     */
    protected void onError(Throwable throwable) {
        showError(50001);
    }

    protected abstract String getType();

}
