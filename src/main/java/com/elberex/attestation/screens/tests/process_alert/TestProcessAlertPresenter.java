/*
 * Routes the start action of the test-process alert to a test or competency screen, based on the
 * type in its arguments; a root click goes back.
 */
package com.elberex.attestation.screens.tests.process_alert;

import com.elberex.attestation.AttestationAndroidRouter;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

public class TestProcessAlertPresenter extends Presenter<
        AttestationAndroidRouter,
        TestProcessAlertAndroidView,
        Interactor,
        TestProcessAlertArguments> {

    public void onStartClick() {
        // The type is compared as an exact string, so any type other than "test" or "competency"
        // opens nothing.
        switch (getArguments().getType()) {
            case "test": {
                getRouter().startTestProcessScreen(getArguments().getId());
                break;
            }
            case "competency": {
                getRouter().startCompetencyProcessScreen(getArguments().getId());
                break;
            }
        }
    }

    public void onRootClick() {
        getRouter().back();
    }
}
