/*
 * Holds the server's update markers for trainings and categories; LearnNetworkUpdatedAtMapper
 * copies them into LearnUpdatedAtData.
 */
package com.elberex.learn.services.repo

import com.elberex.learn.services.api.requests_data.response.TrainingUpdateResponse

class LearnNetworkUpdatedAtData(
    val trainings: List<TrainingUpdateResponse.TrainingUpdatedAt>,
    val categories: List<TrainingUpdateResponse.CategoryUpdatedAt>
)
