/*
 * Holds everything read from the local database for one send: statistics for materials,
 * interactions and test attempts, the new and checked id lists, and program reviews.
 */
package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt
import com.elberex.learningprograms.data.db.tables.ProgramReview

class ProgramDatabaseModel(
    val materialsStatistic: List<LearningProgramMaterialStatistic>,
    val interactionsStatistic: List<InteractionOfflineStatistic>,
    val testsStatistic: List<LearningProgramTestAttempt>,
    val isNewIds: List<Int>,
    val isCheckedIds: List<Int>,
    val reviews: List<ProgramReview>
)
