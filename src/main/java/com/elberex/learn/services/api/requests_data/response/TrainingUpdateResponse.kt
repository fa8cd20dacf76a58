package com.elberex.learn.services.api.requests_data.response

import com.elberex.core.data.api.BaseElberexBean

/**
 * What changed on the server: each training's updatedAt and its statistic's timestamp, each
 * category's updatedAt.
 */
class TrainingUpdateResponse : BaseElberexBean<TrainingUpdateResponse.Success, Any>() {

    class Success(val trainings: List<TrainingUpdatedAt>, val categories: List<CategoryUpdatedAt>)

    class TrainingUpdatedAt(val id: Int, val updatedAt: Long, val timestamp: Long, val isNew: Int)

    class CategoryUpdatedAt(val id: Int, val updatedAt: Long)
}
