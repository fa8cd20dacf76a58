/*
 * A single interaction's result: whether it is completed, and the user's scores.
 */
package com.elberex.learn.services.api.dto.training_statistic

@Suppress("PropertyName")
class InteractionStatisticDTO(val id: Int, val completed: Int, val user_scores: Int)
