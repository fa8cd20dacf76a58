/*
 * Assembles the certificate screen from its injected presenter, plain view and interactor; it
 * takes CertificateArguments and routes through BaseRouter.
 */
package com.elberex.core.screens.certificates.certificate

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class CertificateAndroidScreen @Inject constructor(
    presenter: CertificatePresenter,
    view: CertificateAndroidView,
    interactor: CertificateInteractor
) : Screen<BaseRouter, CertificatePresenter, CertificateAndroidView, CertificateInteractor, CertificateArguments>(presenter, view, interactor)
