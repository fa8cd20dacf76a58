/*
 * Wraps the two recovery requests to AuthRetrofitInteractorService, adding the injected company id
 * to each and subscribing them on the io scheduler. The presenter subscribes on io again, which
 * does not move the work, since in RxJava the subscribeOn nearest the source applies.
 */
package com.elberex.authorization.screens.restore;

import com.elberex.authorization.beans.VerifyBean;
import com.elberex.authorization.services.AuthContextInteractorService;
import com.elberex.authorization.services.AuthRetrofitInteractorService;
import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.di.annotations.CompanyId;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class RestoreInteractor extends Interactor {

    private final AuthRetrofitInteractorService authInteractorService;
    private final AuthContextInteractorService contextInteractorService;

    private final int companyId;

    @Inject
    public RestoreInteractor(
            AuthContextInteractorService contextInteractorService,
            AuthRetrofitInteractorService authInteractorService,
            @CompanyId
            int companyId
    ) {
        this.authInteractorService = authInteractorService;
        this.contextInteractorService = contextInteractorService;
        this.companyId = companyId;
    }

    /**
     * phone receives whatever the user typed for either type, so for "email" it carries an email
     * address.
     */
    public Single<BaseElberexBean<VerifyBean, Object>> getRestoreCode(String type, String phone) {
        return authInteractorService.getRecoveryCode(type, companyId, phone)
                .subscribeOn(Schedulers.io());
    }

    /**
     * input is the presenter's stored target rather than the current field text; the presenter
     * only checks the reply for an error and ignores its Integer payload.
     */
    public Single<BaseElberexBean<Integer, Object>> validateRecoveryCode(String type, String input, String code) {
        return authInteractorService.validateRecoveryCode(type, input, companyId, code)
                .subscribeOn(Schedulers.io());
    }

}
