/*
 * Adds nothing to CertificateArguments; only its type differs from the base arguments.
 */
package com.elberex.core.screens.certificates.certificate_share

import com.elberex.core.data.Certificate
import com.elberex.core.screens.certificates.certificate.CertificateArguments

class ShareCertificateArguments(certificate: Certificate) : CertificateArguments(certificate)
