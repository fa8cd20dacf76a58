package com.elberex.core.module.accesscode.api

/**
 * The log of an access-code error: attempts left and the seconds until a locked-out user may try again.
 */
data class AccessLogError(val attempts: Int, val expires_in: Int)
