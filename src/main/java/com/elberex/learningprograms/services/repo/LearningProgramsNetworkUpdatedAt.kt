/*
 * Carries UpdatedAtDto lists for four entity kinds, which LearningProgramsUpdatedAtMapper copies
 * into the database-side holder.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto

class LearningProgramsNetworkUpdatedAt(
    val learningPrograms: List<UpdatedAtDto>,
    val learningProgramStatistics: List<UpdatedAtDto>,
    val materials: List<UpdatedAtDto>,
    val materialStatistics: List<UpdatedAtDto>,
)
