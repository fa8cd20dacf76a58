package com.elberex.core.providers

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Reads the progress the SCORM player reports. A player message is a JSON object whose "data" is
 * the attempt's data: a JSON object of SCORM 1.2 values ("cmi.core.lesson_status",
 * "cmi.core.score.raw", ...).
 */
class ScormStatusProvider {

    fun getDataField(data: String?): String? {
        val message = parse(data) ?: return null
        val field = message.get("data") ?: return null
        return when {
            field.isJsonNull -> null
            field.isJsonPrimitive -> field.asString
            else -> field.toString()
        }
    }

    fun getScormData(data: String?): ScormDataPlain {
        val values = parse(data) ?: return ScormDataPlain(data, null, null)
        val status = values.get(STATUS)?.takeIf { it.isJsonPrimitive }?.asString
        val score = values.get(SCORE)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()
        return ScormDataPlain(data, status, score)
    }

    /**
     * A completed attempt wins over one that is not; between equals, the higher score, else the
     * newer attempt (b).
     */
    fun getBest(a: ScormDataPlain, b: ScormDataPlain): ScormDataPlain {
        val aDone = isCompletedStatus(a.status)
        val bDone = isCompletedStatus(b.status)
        if (aDone != bDone) return if (aDone) a else b
        if ((a.score ?: -1.0) > (b.score ?: -1.0)) return a
        return if (b.data.isNullOrEmpty()) a else b
    }

    fun isCompleted(data: String): Boolean = isCompletedStatus(getScormData(data).status)

    private fun isCompletedStatus(status: String?) = status == "completed" || status == "passed"

    private fun parse(text: String?): JsonObject? = try {
        text?.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it) }?.takeIf { it.isJsonObject }?.asJsonObject
    } catch (e: Exception) {
        null
    }

    private companion object {
        const val STATUS = "cmi.core.lesson_status"
        const val SCORE = "cmi.core.score.raw"
    }
}
