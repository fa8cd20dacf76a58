/*
 * Walks cls and then each superclass up to Any, reading by reflection each field annotated with
 * ValidationRule, and returns a message naming the first field that breaks its rule; null means
 * every marked field passed.
 */
package com.elberex.core.services.synchronization.synchronizer.validation

/**
 * Checks the fields of a class marked with ValidationRule (its own and its superclasses').
 */
class ReflectiveClassChecker<T>(private val cls: Class<T>) : Checker<T> {

    override fun check(item: T): String? {
        var type: Class<*>? = cls
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                val rule = field.getAnnotation(ValidationRule::class.java) ?: continue
                // Private fields must be made accessible before they can be read.
                field.isAccessible = true
                val value = field.get(item)
                if (value == null) {
                    if (!rule.canBeNull) return "${type.simpleName}.${field.name} is null"
                } else if (!rule.canBeDefault && isDefault(value)) {
                    return "${type.simpleName}.${field.name} has no value"
                }
            }
            type = type.superclass
        }
        return null
    }

    /**
     * Only Int, String and Collection values can count as default, e.g. an Int of Int.MIN_VALUE or
     * an empty list; a value of any other type never does.
     */
    private fun isDefault(value: Any): Boolean = when (value) {
        is Int -> value == Values.DEFAULT_INT
        is String -> value.isEmpty()
        is Collection<*> -> value.isEmpty()
        else -> false
    }
}
