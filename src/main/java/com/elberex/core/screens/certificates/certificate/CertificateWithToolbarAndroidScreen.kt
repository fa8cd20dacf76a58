/*
 * Same presenter and interactor as the plain certificate screen, but with the toolbar view; the
 * view stays typed as CertificateAndroidView for the Screen.
 */
package com.elberex.core.screens.certificates.certificate

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class CertificateWithToolbarAndroidScreen @Inject constructor(
    presenter: CertificatePresenter,
    view: CertificateWithToolbarAndroidView,
    interactor: CertificateInteractor
) : Screen<BaseRouter, CertificatePresenter, CertificateAndroidView, CertificateInteractor, CertificateArguments>(presenter, view, interactor)
