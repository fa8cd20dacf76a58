/*
 * Wraps the server's training statistics; the list may be null.
 */
package com.elberex.learn.services.api.requests_data.response

import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateDto

class TrainingStatisticResponse(val success: List<TrainingStatisticUpdateDto>?)
