/*
 * Collects properties into one JsonObject through an infix String.to, converting each value by its
 * type; build returns that same object, not a copy.
 */
package com.elberex.core.utils

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

class JsonObjectBuilder(private val excludeNull: Boolean) {

    private val obj = JsonObject()

    infix fun String.to(value: Any?) {

        // Only a Kotlin null is skipped; JsonNull.INSTANCE passed explicitly is still added.
        if (excludeNull && value == null) return

        when (value) {
            is Boolean -> obj.addProperty(this, value)
            is Number -> obj.addProperty(this, value)
            is Char -> obj.addProperty(this, value)
            is String -> obj.addProperty(this, value)
            is JsonElement -> obj.add(this, value)
            null -> obj.add(this, JsonNull.INSTANCE)
            else -> obj.add(this, gson.toJsonTree(value))
        }
    }

    internal fun build(): JsonObject {
        return obj
    }
}
