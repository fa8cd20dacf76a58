/*
 * Base presenter of the profile confirmation steps. Each time its screen is shown, it tells the
 * view which steps still have entries in the verification storage. The info step counts as pending
 * if any of its four fields is.
 */
package com.elberex.authorization.screens.verification;

import com.elberex.authorization.services.UserVerificationStorage;
import com.elberex.core.app.BaseApp;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * A step of the profile confirmation; it shows the user which steps are left.
 */
public abstract class VerificationPresenter<R extends RouterWrapper, V extends VerificationAndroidView, I extends Interactor, A extends ScreenArguments>
        extends Presenter<R, V, I, A> {

    /**
     * Fetched from the application's assembly when the presenter is constructed, so subclasses get
     * it without a constructor parameter.
     */
    private final UserVerificationStorage verificationStorage =
            BaseApp.getApplication().getAssembly().getInstance(UserVerificationStorage.class);

    @Override
    public void showed() {
        super.showed();
        getView().showSteps(
                verificationStorage.contains("first_name") || verificationStorage.contains("last_name")
                        || verificationStorage.contains("region") || verificationStorage.contains("city"),
                verificationStorage.contains("phone"),
                verificationStorage.contains("email"));
    }
}
