package com.elberex.core.screens.certificates.certificate_share

import com.elberex.core.screens.certificates.certificate.CertificatePresenter
import javax.inject.Inject

/**
 * The certificate screen that offers the picture for sharing as soon as it is shown.
 */
class ShareCertificatePresenter @Inject constructor() : CertificatePresenter() {
    override fun onCertificateShown() {
        onShareClick()
    }
}
