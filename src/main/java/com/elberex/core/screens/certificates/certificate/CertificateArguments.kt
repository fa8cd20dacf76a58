/*
 * Holds the certificate shown; it is open so the sharing screens can subclass it.
 */
package com.elberex.core.screens.certificates.certificate

import com.elberex.core.data.Certificate
import com.elberex.screens.ScreenArguments

open class CertificateArguments(val certificate: Certificate) : ScreenArguments
