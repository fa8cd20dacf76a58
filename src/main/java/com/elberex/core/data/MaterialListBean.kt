package com.elberex.core.data

import com.elberex.core.data.api.Image

/**
 * One material (training, test, survey, learning program...) of a user's results list: its
 * attempts, dates (seconds), status and scores.
 */
class MaterialListBean(
    val id: Int,
    val name: String,
    val image: Image?,
    val currentTurn: Int,
    val turns: Int,
    val startDate: Long,
    val activity: Long,
    val order: Int,
    val status: MaterialStatus,
    val type: ResultType,
    val isNew: Boolean,
    val isAvailable: Boolean,
    val isChecked: Boolean,
    val isChecking: Boolean,
    val maxScores: Int,
    val userScores: Int,
    val certificate: Certificate? = null
)
