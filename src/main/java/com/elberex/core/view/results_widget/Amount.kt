package com.elberex.core.view.results_widget

import com.google.gson.annotations.SerializedName

/**
 * Counts of materials of one kind by result.
 */
class Amount(
    val success: Int,
    val fail: Int,
    @SerializedName("not_started") val notStarted: Int = 0,
    val appointed: Int = 0
) {
    val total: Int
        get() = success + fail + notStarted + appointed
}
