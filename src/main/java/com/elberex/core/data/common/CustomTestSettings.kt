package com.elberex.core.data.common

import java.io.Serializable

/**
 * Test settings by name, as modules and materials configure them. Numbers and flags may come as
 * numbers, booleans or text.
 */
class CustomTestSettings(map: Map<String, Any?>?) : Serializable {

    private val values: HashMap<String, Any?> = HashMap(map ?: emptyMap())

    constructor() : this(null as Map<String, Any?>?)

    constructor(other: CustomTestSettings?) : this(other?.values)

    fun put(key: String, value: Any?) {
        values[key] = value
    }

    fun getString(key: String): String = values[key]?.toString() ?: ""

    fun getInt(key: String): Int = when (val value = values[key]) {
        is Number -> value.toInt()
        is Boolean -> if (value) 1 else 0
        is String -> value.toDoubleOrNull()?.toInt() ?: 0
        else -> 0
    }

    fun getBoolean(key: String): Boolean = when (val value = values[key]) {
        is Boolean -> value
        is Number -> value.toInt() != 0
        is String -> value == "true" || value.toDoubleOrNull()?.let { it != 0.0 } == true
        else -> false
    }

    /**
     * These settings with the other's values put over them.
     */
    fun merge(other: CustomTestSettings?): CustomTestSettings =
        CustomTestSettings(values + (other?.values ?: emptyMap()))
}
