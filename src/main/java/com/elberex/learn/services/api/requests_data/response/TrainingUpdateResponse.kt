package com.elberex.learn.services.api.requests_data.response

/**
 * What changed on the server: each training's updatedAt and its statistic's timestamp, each
 * category's updatedAt.
 */
class TrainingUpdateResponse(val success: Success) {

    class Success(val trainings: List<TrainingUpdatedAt>, val categories: List<CategoryUpdatedAt>)

    class TrainingUpdatedAt(val id: Int, val updatedAt: Long, val timestamp: Long, val isNew: Int)

    class CategoryUpdatedAt(val id: Int, val updatedAt: Long)
}
