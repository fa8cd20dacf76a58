package com.elberex.learn.services.api.dto.final_test_statistic

import com.google.gson.JsonArray

/**
 * A training's final test statistic. The app sends its attempts; the server grades them and sends
 * back the best (scores, userResults) and the last attempt.
 */
class FinalTestStatisticDto(
    val id: Int,
    val timestamp: Long,
    val completed: Int,
    val scores: Int,
    val currentTurn: Int,
    val userResults: JsonArray,
    val completeDate: Long,
    val testTime: Long,
    val lastScores: Int = 0,
    val lastUserResults: JsonArray? = null
)
