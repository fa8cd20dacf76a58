package com.elberex.core.services.synchronization.synchronizer.validation

/**
 * Marks a field of a server bean that ReflectiveClassChecker checks: whether it may be null and
 * whether it may keep its default value.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ValidationRule(val canBeNull: Boolean = true, val canBeDefault: Boolean = true)
