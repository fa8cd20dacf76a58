/*
 * Maps one stored material statistic to a StatusMaterial based on its type string. Videos are
 * judged by watched percent, SCORM packages and tests by their status string, and html, pdf and
 * link materials count as done once started. Null input and unknown types give NONE. A SCORM
 * status outside the listed values falls back to checking the raw data through
 * ScormStatusProvider, which is taken from the application assembly when this class is
 * constructed.
 */
package com.elberex.learningprograms.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.StatusMaterial
import com.elberex.core.providers.ScormStatusProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic

class StatusMaterialProvider {
    private val scormStatusProvider: ScormStatusProvider = BaseApp.getApplication()
        .getAssembly()
        .getInstance(ScormStatusProvider::class.java)

    fun getStatusMaterial(materialStatistic: LearningProgramMaterialStatistic?): StatusMaterial {
        if (materialStatistic == null) {
            return StatusMaterial.NONE
        }

        // Type strings are matched exactly, case included, so any other spelling falls to NONE.
        return when (materialStatistic.type) {
            "video" -> {
                val percent = materialStatistic.percent
                // Example: 95 or 100 gives SUCCESS, 40 gives IN_PROGRESS, and 0 or a negative
                // value gives NONE.
                when {
                    percent >= 95 -> StatusMaterial.SUCCESS
                    percent > 0 -> StatusMaterial.IN_PROGRESS
                    else -> StatusMaterial.NONE
                }
            }
            "scorm" -> {
                val data = materialStatistic.data
                val status = materialStatistic.status
                // In the fallback, data.isNullOrEmpty() is checked first, so the !! only runs on
                // non-empty data. Null or empty data gives NONE without calling the provider.
                when {
                    status == "appointed" -> StatusMaterial.ASSIGNED

                    status == "completed" -> StatusMaterial.SUCCESS

                    status == "in_progress" -> StatusMaterial.IN_PROGRESS

                    // Otherwise fall back to the SCORM data itself
                    else -> if (data.isNullOrEmpty() || !scormStatusProvider.isCompleted(
                            data!!
                        )
                    ) StatusMaterial.NONE else StatusMaterial.SUCCESS
                }
            }
            "test" -> {
                val status = materialStatistic.status
                // Tests never yield IN_PROGRESS or ASSIGNED. Any status other than the three
                // listed gives NONE.
                when {
                    status == "failure" -> StatusMaterial.FAILURE

                    status == "completed" -> StatusMaterial.SUCCESS

                    status == "checking" -> StatusMaterial.ON_CHECKING

                    else -> StatusMaterial.NONE
                }
            }
            "html",
            "pdf",
            "link"
            -> if (materialStatistic.startTime > 0) StatusMaterial.SUCCESS else StatusMaterial.NONE
            else -> StatusMaterial.NONE
        }
    }
}
