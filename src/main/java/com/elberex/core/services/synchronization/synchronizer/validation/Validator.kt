package com.elberex.core.services.synchronization.synchronizer.validation

/**
 * Runs every checker on an item and collects the reasons it is invalid.
 */
class Validator<T> {

    private val checkers = mutableListOf<Checker<T>>()

    fun addChecker(checker: Checker<T>) {
        checkers += checker
    }

    fun checkValid(item: T): ValidationResult = ValidationResult(checkers.mapNotNull { it.check(item) })
}
