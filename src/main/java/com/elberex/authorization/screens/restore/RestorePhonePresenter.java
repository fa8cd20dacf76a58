/*
 * Phone variant of the recovery screen: its type is "phone", it works with
 * RestorePhoneAndroidView, and its tab switches to the email recovery screen while passing on the
 * same restore callback. It logs an analytics event before each code validation, and its
 * viewCreated and send-response overrides only delegate.
 */
package com.elberex.authorization.screens.restore;

import com.elberex.authorization.ErrorHandler;
import com.elberex.authorization.beans.VerifyBean;
import com.elberex.authorization.services.restore.RestoreResourceManager;
import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.di.annotations.MainThread;
import com.elberex.core.services.analytics.AuthAnalyticService;
import com.elberex.core.services.time.TimeHandler;

import io.reactivex.Scheduler;

import javax.inject.Inject;

public class RestorePhonePresenter extends RestoreCommonPresenter<RestorePhoneAndroidView> {

    private final AuthAnalyticService analyticService;

    @Inject
    public RestorePhonePresenter(
            final ErrorHandler errorHandler,
            final AuthAnalyticService analyticService,
            final TimeHandler timeHandler,
            final RestoreResourceManager resourceManager,
            @MainThread Scheduler mainThreadScheduler
    ) {
        super(errorHandler, timeHandler, resourceManager, mainThreadScheduler);
        this.analyticService = analyticService;
    }

    @Override
    public void viewCreated() {
        super.viewCreated();
    }

    @Override
    public void onTabClick() {
        getRouter().startRestoreEmailScreen(getArguments().getRestoreCallback());
    }

    @Override
    protected void sendCode(String code) {
        // Logged before the shared validation runs, so every attempt that passes the attempt limit
        // is recorded regardless of the server's answer.
        analyticService.sendRecoverPassByPhoneEvent();
        super.sendCode(code);
    }

    @Override
    protected void onSendPhoneResponse(BaseElberexBean<VerifyBean, Object> bean) {
        super.onSendPhoneResponse(bean);
    }

    @Override
    protected String getType() {
        return RestoreCommonPresenter.RECOVERY_TYPE_PHONE;
    }
}
