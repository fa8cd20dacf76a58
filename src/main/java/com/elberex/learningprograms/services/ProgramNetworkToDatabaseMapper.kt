/*
 * Converts a fetched program into a ProgramDatabaseModel by wrapping each material statistic and
 * each review id in its table row type.
 */
package com.elberex.learningprograms.services

import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt
import com.elberex.learningprograms.data.db.tables.ProgramReview

class ProgramNetworkToDatabaseMapper : Mapper<ProgramNetworkModel, ProgramDatabaseModel> {
    override fun map(from: ProgramNetworkModel): ProgramDatabaseModel {
        // The network model has no offline interaction statistics or test attempts, so both lists
        // start empty. The isNew and isChecked id lists pass through unchanged.
        return ProgramDatabaseModel(
            from.materialsStatistic.map { LearningProgramMaterialStatistic(it) },
            listOf<InteractionOfflineStatistic>(),
            listOf<LearningProgramTestAttempt>(),
            from.isNewIds,
            from.isCheckedIds,
            from.reviewsIds.map { val raiting = ProgramReview()
                                  raiting.setId(it)
                                  raiting}
        )
    }
}
