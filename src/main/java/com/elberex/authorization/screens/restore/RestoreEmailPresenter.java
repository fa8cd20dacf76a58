/*
 * Email variant of the recovery screen: its type is "email", its tab switches to the phone
 * recovery screen while passing on the same restore callback, and it logs an analytics event
 * before each code validation. The send-response override only delegates to the shared presenter.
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

public class RestoreEmailPresenter extends RestoreCommonPresenter<RestoreCommonAndroidView> {

    private final AuthAnalyticService analyticService;

    @Inject
    public RestoreEmailPresenter(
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
    public void onTabClick() {
        getRouter().startRestorePhoneScreen(getArguments().getRestoreCallback());
    }

    @Override
    protected void sendCode(String code) {
        // Logged before the shared validation, so the event is recorded for every validation
        // attempt that gets past the attempt limit, whatever the server replies.
        analyticService.sendRecoverPassByEmailEvent();
        super.sendCode(code);
    }

    @Override
    protected void onSendPhoneResponse(BaseElberexBean<VerifyBean, Object> bean) {
        super.onSendPhoneResponse(bean);
    }

    @Override
    protected String getType() {
        return RestoreCommonPresenter.RECOVERY_TYPE_EMAIL;
    }
}
