/*
 * Turns learning-program statistics and single test-question results into the shared
 * StatusMaterial states. Neither method keeps state. A null input, or any type or status string
 * not listed, yields NONE.
 */
package com.elberex.myteam.services

import com.elberex.core.data.StatusMaterial
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestUserResultDto

class StatusMaterialProvider {

    /**
     * Each material type has its own completion rule. Video and scorm need STATUS_COMPLETED. Html,
     * link and pdf count as done once startTime is non-zero. Test maps checking, completed and
     * failure one to one. For example, an html statistic with startTime 0 gives NONE, whatever its
     * status.
     */
    fun getStatusMaterial(materialStatistic: ProgramMaterialStatisticDto?): StatusMaterial {
        return if (materialStatistic == null) {
            StatusMaterial.NONE
        } else {
            when (materialStatistic.type) {
                "video", "scorm" -> if (materialStatistic.status == ProgramMaterialStatisticDto.STATUS_COMPLETED) StatusMaterial.SUCCESS else StatusMaterial.NONE
                "html" -> if (materialStatistic.startTime != 0L) StatusMaterial.SUCCESS else StatusMaterial.NONE
                "test" -> when (materialStatistic.status) {
                    ProgramMaterialStatisticDto.STATUS_CHECKING -> StatusMaterial.ON_CHECKING
                    ProgramMaterialStatisticDto.STATUS_COMPLETED -> StatusMaterial.SUCCESS
                    ProgramMaterialStatisticDto.STATUS_FAILURE -> StatusMaterial.FAILURE
                    else -> StatusMaterial.NONE
                }
                "link" -> if (materialStatistic.startTime != 0L) StatusMaterial.SUCCESS else StatusMaterial.NONE
                "pdf" -> if (materialStatistic.startTime != 0L) StatusMaterial.SUCCESS else StatusMaterial.NONE
                else -> StatusMaterial.NONE
            }
        }
    }

    /**
     * Only the exact lowercase strings "success" and "fail" are recognised, and any other status
     * falls to NONE.
     */
    fun getQuestionStatus(question: ProgramMaterialTestUserResultDto?): StatusMaterial = if (question == null) {
        StatusMaterial.NONE
    } else {
        when (question.status) {
            "success" -> StatusMaterial.SUCCESS
            "fail" -> StatusMaterial.FAILURE
            else -> StatusMaterial.NONE
        }
    }
}
