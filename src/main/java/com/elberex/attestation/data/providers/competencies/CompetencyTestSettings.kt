package com.elberex.attestation.data.providers.competencies

import com.elberex.core.data.common.CustomTestSettings

/**
 * What a competency test's result screen shows: details of the answers, the percent (result value
 * 1) and the text for a passed test.
 */
class CompetencyTestSettings(private val values: CustomTestSettings) {

    constructor(map: Map<String, Any?>?) : this(CustomTestSettings(map))

    val isAllowSeeDetails: Boolean
        get() = values.getBoolean("allow_see_details")

    val resultValue: Int
        get() = values.getInt("result_value")

    val isShowResultText: Boolean
        get() = values.getBoolean("show_result_text")

    val testPassed: String?
        get() = values.getString("test_passed").ifEmpty { null }

    fun merge(other: CompetencyTestSettings?): CompetencyTestSettings = CompetencyTestSettings(values.merge(other?.values))
}
