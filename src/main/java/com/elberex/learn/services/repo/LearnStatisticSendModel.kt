/*
 * Shapes the statistics payload that LearnStatisticSendRepository.addToNetwork splits into
 * separate API calls. deletedIds travel only with the training statistics.
 */
package com.elberex.learn.services.repo

import com.elberex.learn.services.api.dto.final_test_statistic.FinalTestStatisticDto
import com.elberex.learn.services.api.dto.training.ScormStatisticDto
import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateDto

@Suppress("ConstructorParameterNaming")
class LearnStatisticSendModel(
    val training_statistic: List<TrainingStatisticUpdateDto>,
    val scorm_statistics: List<ScormStatisticDto>,
    val final_test_statistic: List<FinalTestStatisticDto>,
    val viewed: List<Int>,
    val deletedIds: List<Int>
)
