package com.elberex.learn.services.api.dto.training_statistic

/**
 * user_duration: seconds watched.
 */
@Suppress("PropertyName")
class MaterialStatisticDto(val id: Int, val user_duration: Long, val interaction_statistic: List<InteractionStatisticDTO>)
