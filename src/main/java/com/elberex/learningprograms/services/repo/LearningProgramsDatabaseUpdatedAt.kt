/*
 * Holds, for programs, program statistics, materials and material statistics, a list of ids to
 * update, a list of ids to delete and the server's UpdatedAtDto list.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto

/**
 * The id lists are vars defaulting to empty, so they can be reassigned after construction, while
 * the network lists are fixed then.
 */
class LearningProgramsDatabaseUpdatedAt(
    var updateLearningPrograms: List<Int> = emptyList(),
    var deleteLearningPrograms: List<Int> = emptyList(),

    var updateLearningProgramStatistics: List<Int> = emptyList(),
    var deleteLearningProgramStatistics: List<Int> = emptyList(),

    var updateMaterials: List<Int> = emptyList(),
    var deleteMaterials: List<Int> = emptyList(),

    var updateMaterialStatistics: List<Int> = emptyList(),
    var deleteMaterialStatistics: List<Int> = emptyList(),

    val networkLearningPrograms: List<UpdatedAtDto> = emptyList(),
    val networkLearningProgramStatistics: List<UpdatedAtDto> = emptyList(),
    val networkMaterials: List<UpdatedAtDto> = emptyList(),
    val networkMaterialStatistics: List<UpdatedAtDto> = emptyList(),
)
