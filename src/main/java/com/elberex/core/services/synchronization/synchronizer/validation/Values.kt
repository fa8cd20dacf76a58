package com.elberex.core.services.synchronization.synchronizer.validation

/**
 * Defaults that tell a field the server did not send.
 */
object Values {
    const val DEFAULT_INT = Int.MIN_VALUE
}
