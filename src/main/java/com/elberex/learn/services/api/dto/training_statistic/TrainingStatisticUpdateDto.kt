package com.elberex.learn.services.api.dto.training_statistic

import com.elberex.core.data.Certificate
import com.elberex.core.services.dto.StatisticItemDto
import com.elberex.learn.services.api.dto.final_test_statistic.FinalTestStatisticDto

/**
 * A training's statistic, sent by the app (without final test and certificate) and sent back by
 * the server with them.
 */
@Suppress("PropertyName")
class TrainingStatisticUpdateDto(
    val id: Int,
    val timestamp: Long,
    val completed: Int,
    val startTime: Long,
    val userScores: Int,
    val weekTime: Long,
    val dayTime: Long,
    val sections: List<SectionStatisticDto>,
    val final_test_statistic: FinalTestStatisticDto?,
    val pdf_statistic: StatisticItemDto,
    val link_statistic: StatisticItemDto,
    val certificate: Certificate?,
    val html_statistic: StatisticItemDto
)
