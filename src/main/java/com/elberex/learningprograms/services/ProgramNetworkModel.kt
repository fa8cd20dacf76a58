/*
 * Carries a program's material statistics and id lists as fetched, before
 * ProgramNetworkToDatabaseMapper converts them.
 */
package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto

class ProgramNetworkModel(
        val materialsStatistic: List<ProgramMaterialStatisticDto>,
        val isNewIds: List<Int>,
        val isCheckedIds: List<Int>,
        val reviewsIds: List<Int>
)
