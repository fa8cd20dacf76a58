/*
 * Formats the attestation's texts from the app's string and plural resources, using the
 * application context.
 */
package com.elberex.attestation.data.providers

import android.content.Context
import com.elberex.attestation.R
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

class AttestationStringResourceProvider @Inject constructor(@AppContext private val context: Context) {

    /**
     * The resource text takes the current turn first and the total second, so the arguments are
     * passed in the reverse of the parameter order.
     */
    fun getAttemptFromDescription(turnsCount: Int, currentTurn: Int): String =
        context.string(R.string.tests_attempt_from_text, currentTurn, turnsCount)

    /**
     * The user's score comes first in the text, then the maximum.
     */
    fun getScoresFromDescription(maxScores: Int, userScores: Int): String =
        context.string(R.string.tests_scores_from_text, userScores, maxScores)

    /**
     * The count is passed twice: once to pick the plural form and once as the number in the text.
     */
    fun getQustionsCountDescription(count: Int): String =
        context.quantityString(R.plurals.tests_questions_count, count, count)

    fun getNewTestCompetency(count: Int): String =
        context.quantityString(R.plurals.competency_new_tests_title, count, count)

    fun getTestCompetencyPassed(count: Int): String =
        context.quantityString(R.plurals.competency_passed_tests_title, count, count)
}
