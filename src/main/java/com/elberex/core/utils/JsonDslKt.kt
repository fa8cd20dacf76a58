/*
 * Gives a small Gson builder DSL: json runs a block against a JsonObjectBuilder, and the array
 * helpers convert each value by type, passing JsonElements through, mapping null to JsonNull and
 * serializing other objects with one shared Gson.
 */
package com.elberex.core.utils

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

/**
 * Created on first use and shared by these helpers and JsonObjectBuilder.
 */
internal val gson: Gson by lazy { Gson() }

fun json(
    excludeNulls: Boolean = false,
    init: JsonObjectBuilder.() -> Unit
): JsonObject {
    val builder = JsonObjectBuilder(excludeNulls)
    builder.init()
    return builder.build()
}

fun jsonArrayOf(vararg item: Any?): JsonArray {
    val array = JsonArray()

    for (i in item) {
        when (i) {
            is Boolean -> array.add(i)
            is Number -> array.add(i)
            is Char -> array.add(i)
            is String -> array.add(i)
            is JsonElement -> array.add(i)
            null -> array.add(JsonNull.INSTANCE)
            else -> array.add(gson.toJsonTree(i))
        }
    }

    return array
}

fun List<Any?>.toJsonArray(): JsonArray {
    val array = JsonArray()

    for (i in this) {
        when (i) {
            is Boolean -> array.add(i)
            is Number -> array.add(i)
            is Char -> array.add(i)
            is String -> array.add(i)
            is JsonElement -> array.add(i)
            null -> array.add(JsonNull.INSTANCE)
            else -> array.add(gson.toJsonTree(i))
        }
    }

    return array
}

fun jsonArrayOf(list: List<Any?>): JsonArray = list.toJsonArray()

fun <X, Y> HashMap<X, Y>.toJsonObject(): JsonObject {
    return json {
        for ((key, value) in this@toJsonObject) {
            // Inside json this calls the builder's infix to, which adds a property rather than
            // making a Pair; keys 1 and "1" both become "1", so one overwrites the other.
            key.toString() to value
        }
    }
}
