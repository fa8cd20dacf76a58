/*
 * Joins the certificate list's presenter, view and interactor into one results screen that takes
 * plain ScreenArguments.
 */
package com.elberex.results.screens.certificate_list

import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class CertificateListAndroidScreen @Inject constructor(
    presenter: CertificateListPresenter,
    view: CertificateListView,
    interactor: CertificateListInteractor
) : Screen<ResultsAndroidRouter, CertificateListPresenter, CertificateListView, CertificateListInteractor, ScreenArguments>(
    presenter, view, interactor
)
