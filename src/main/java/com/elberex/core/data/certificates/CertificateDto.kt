package com.elberex.core.data.certificates

import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.elberex.core.services.synchronization.synchronizer.validation.Values

/**
 * A certificate as the server sends it; date is in seconds.
 */
class CertificateDto {
    @ValidationRule(canBeDefault = false)
    var id: Int = Values.DEFAULT_INT
    var order: Int = 0
    @ValidationRule(canBeNull = false)
    var name: String? = null
    @ValidationRule(canBeNull = false)
    var url: String? = null
    var date: Long = 0
}
