/*
 * Pairs a result category, matched against the companion keys, with its Amount. The deserializer
 * builds these from arrays whose first item has an amount key.
 */
package com.elberex.core.view.results_widget

class ResultData(
    val type: String,
    val amount: Amount
) {

    companion object {
        const val trainings = "trainings"
        const val tests = "tests"
        const val interviews = "interviews"
        const val learningPrograms = "learning_programs"
        const val all = "all"
    }
}
