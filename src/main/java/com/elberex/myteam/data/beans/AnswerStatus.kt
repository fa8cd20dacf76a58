/*
 * Turns an answer's status text into a value; null and any text other than "correct" or "wrong"
 * become SKIPPED.
 */
package com.elberex.myteam.data.beans

enum class AnswerStatus {
    CORRECT, WRONG, SKIPPED;

    companion object {
        fun of(status: String?): AnswerStatus = when (status) {
            "correct" -> CORRECT
            "wrong" -> WRONG
            else -> SKIPPED
        }
    }
}
