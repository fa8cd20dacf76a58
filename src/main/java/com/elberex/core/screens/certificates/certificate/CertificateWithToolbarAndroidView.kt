package com.elberex.core.screens.certificates.certificate

import com.elberex.core.R
import com.elberex.core.di.annotations.IsTablet
import javax.inject.Inject

/**
 * The certificate with its own toolbar (close and share), for screens shown over the content.
 */
class CertificateWithToolbarAndroidView @Inject constructor(@IsTablet isTablet: Boolean) : CertificateAndroidView(isTablet) {
    override fun getLayoutId(): Int = R.layout.screen_certificate_detail_toolbar
}
