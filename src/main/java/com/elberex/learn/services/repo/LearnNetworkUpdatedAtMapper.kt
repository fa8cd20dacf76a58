/*
 * Copies the network update markers into a new LearnUpdatedAtData by reference, and leaves the
 * derived id lists at their empty defaults.
 */
package com.elberex.learn.services.repo

import com.elberex.core.services.repository.Mapper
import javax.inject.Inject

class LearnNetworkUpdatedAtMapper @Inject constructor() : Mapper<LearnNetworkUpdatedAtData, LearnUpdatedAtData> {

    override fun map(from: LearnNetworkUpdatedAtData) = LearnUpdatedAtData().apply {
        networkTrainingsUpdatedAt = from.trainings
        networkCategoriesUpdateAt = from.categories
    }
}
