/*
 * Carries one download from the learning API: categories, trainings, their statistics and SCORM
 * statistics. TrainingsNetworkToDatabaseMapper turns it into database rows.
 */
package com.elberex.learn.services.repo

import com.elberex.core.data.api.dto.training.TrainingCategoryDTO
import com.elberex.core.data.api.dto.training.TrainingDTO
import com.elberex.learn.services.api.dto.training.ScormStatisticDto
import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateDto

class LearnNetworkModel(
    val categories: List<TrainingCategoryDTO>,
    val trainings: List<TrainingDTO>,
    val statistics: List<TrainingStatisticUpdateDto>,
    val scorms: List<ScormStatisticDto>
)
