/*
 * Combines the toolbar view with ShareCertificatePresenter, so the picture is shown under the
 * close-and-share toolbar and the share chooser opens once the picture loads. The generic types
 * stay those of the base certificate screen, so the injected subclasses fill base-typed slots.
 */
package com.elberex.core.screens.certificates.certificate_share

import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.certificates.certificate.CertificateAndroidView
import com.elberex.core.screens.certificates.certificate.CertificateArguments
import com.elberex.core.screens.certificates.certificate.CertificateInteractor
import com.elberex.core.screens.certificates.certificate.CertificatePresenter
import com.elberex.core.screens.certificates.certificate.CertificateWithToolbarAndroidView
import com.elberex.screens.Screen
import javax.inject.Inject

class ShareCertificateWithToolbarAndroidScreen @Inject constructor(
    presenter: ShareCertificatePresenter,
    view: CertificateWithToolbarAndroidView,
    interactor: CertificateInteractor
) : Screen<BaseRouter, CertificatePresenter, CertificateAndroidView, CertificateInteractor, CertificateArguments>(presenter, view, interactor)
