package com.elberex.learn.services.api.requests_data.response

import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateDto

/**
 * The training statistics the server keeps after a send.
 */
class TrainingStatisticUpdateResponse(val success: List<TrainingStatisticUpdateDto>?)
