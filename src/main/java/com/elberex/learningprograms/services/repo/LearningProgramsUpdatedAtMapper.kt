/*
 * Turns the four network UpdatedAtDto lists into a LearningProgramsDatabaseUpdatedAt, passing each
 * list reference to its matching network field.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.Mapper

class LearningProgramsUpdatedAtMapper :
    Mapper<LearningProgramsNetworkUpdatedAt, LearningProgramsDatabaseUpdatedAt> {

    override fun map(from: LearningProgramsNetworkUpdatedAt): LearningProgramsDatabaseUpdatedAt {
        // The update and delete id lists are not set here, so they keep their empty defaults.
        return LearningProgramsDatabaseUpdatedAt(
            networkLearningPrograms = from.learningPrograms,
            networkLearningProgramStatistics = from.learningProgramStatistics,
            networkMaterials = from.materials,
            networkMaterialStatistics = from.materialStatistics,
        )
    }

}
