/*
 * Builds the tablet certificates page from two child screens. The base DualPaneScreen hosts them,
 * with its generic presenter, view and interactor.
 */
package com.elberex.results.screens.certificate_tablet;

import com.elberex.results.ResultsAndroidRouter;
import com.elberex.results.screens.certificate_list.CertificateListAndroidScreen;
import com.elberex.results.screens.select_material.SelectMaterialScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.dualpane.DualPanePresenter;
import com.elberex.screens.android.screen.dualpane.DualPaneView;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

/**
 * The certificates page on tablets: the list on the left.
 */
@SuppressWarnings("rawtypes")
public class CertificateDualPaneScreen extends DualPaneScreen<ResultsAndroidRouter, DualPanePresenter, DualPaneView, Interactor, ScreenArguments> {

    @Inject
    public CertificateDualPaneScreen(DualPanePresenter presenter, DualPaneView view, Interactor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    protected Class<? extends Screen> getLeftScreenClass() {
        // The certificate list fills this pane.
        return CertificateListAndroidScreen.class;
    }

    @Override
    protected Class<? extends Screen> getRightScreenClass() {
        // SelectMaterialScreen fills the right pane.
        return SelectMaterialScreen.class;
    }
}
