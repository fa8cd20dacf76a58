/*
 * Holds the checkers' messages; an empty list means the item is valid.
 */
package com.elberex.core.services.synchronization.synchronizer.validation

class ValidationResult(val errors: List<String>) {
    val isValid: Boolean
        get() = errors.isEmpty()
}
