/*
 * Derives progress figures for a learning program from the materials in its sections and their
 * statistics. Each statistic is classified through a status provider taken from the application
 * assembly, and the results are tallied into the two nested data classes. The getMaterialsCount
 * result is what getStatus, getGlobalStatus and getPercentPassing work from, while getRatingData
 * and getDateRange read the materials on their own.
 */
package com.elberex.learningprograms

import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.StatusMaterial
import com.elberex.learningprograms.data.db.bean.MaterialLight
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.services.StatusMaterialProvider

class LearningProgramConverter {

    /**
     * Resolved when the converter is constructed, so the application and its assembly must already
     * be available at that point.
     */
    private val statusMaterialProvider: StatusMaterialProvider = BaseApp.getApplication()
        .assembly
        .getInstance(StatusMaterialProvider::class.java)

    private fun getStatusMaterial(materialStatistic: LearningProgramMaterialStatistic): StatusMaterial =
            statusMaterialProvider.getStatusMaterial(materialStatistic)

    /**
     * A null section list gives an empty result, and a section with null materials adds nothing.
     */
    private fun getMaterials(item: LearningProgram): List<LearningProgramMaterial> =
            item.sections?.flatMap { it.materials ?: emptyList() } ?: emptyList()

    private fun getMaterialsLight(item: LearningProgram): List<MaterialLight> =
            item.sections?.flatMap { it.materialLight } ?: emptyList()

    // Only required materials are counted; if none are marked required, the optional ones are used instead.
    private fun getGroupByRequired(item: LearningProgram): List<LearningProgramMaterial>{
        // Ids come from the light entries, so a full material whose id is not listed there is
        // dropped even if its section holds it.
        val requiredIds = getMaterialsLight(item).groupBy{ it.isRequired }
                .run {
                    get(true) ?: get(false) ?: emptyList()
                }.map { it.id }
        return getMaterials(item).filter { requiredIds.contains(it.id) }
    }

    fun getDateRange(learningProgram: LearningProgram): Pair<Long, Long> {
        var minDate: Long = Long.MAX_VALUE
        var maxDate: Long = 0

        getMaterials(learningProgram).forEach {
            // A zero start time means the material was never started and is skipped; if no
            // material has started, the pair is (0, 0).
            val startTime = it.statistic?.startTime ?: 0
            if (startTime != 0L)
                minDate = Math.min(startTime, minDate)
            if (startTime != 0L)
                maxDate = Math.max(startTime, maxDate)
        }

        return Pair(
                if (minDate != Long.MAX_VALUE) minDate else 0,
                maxDate
        )
    }

    fun getPercentPassing(learningProgram: LearningProgram): Int {
        val materialsCount = getMaterialsCount(learningProgram)
        // rint rounds half to even: 2 of 3 gives 66.67, which becomes 67. With maxCount 0 the
        // division is 0/0, a NaN that converts to 0.
        return Math.rint(
                (materialsCount.successCount.toFloat() / materialsCount.maxCount.toFloat() * 100).toDouble()
        ).toFloat().toInt()
    }

    fun getRatingData(learningProgram: LearningProgram): PointsCounterData {
        var maxPoints = 0
        var earnPoints = 0
        var countRatingMaterials = 0

        getMaterials(learningProgram).forEach { material ->
            if (material.isRating) {
                // Rating materials without a statistic still add their maxPoints but earn nothing.
                countRatingMaterials++
                maxPoints += material.maxPoints
                material.statistic?.let {
                    when (getStatusMaterial(it)) {
                        StatusMaterial.SUCCESS -> {
                            // A passed scorm material earns its full maxPoints whatever points
                            // were recorded; other types earn the recorded points.
                            earnPoints += if (material.type == "scorm") material.maxPoints else it.points
                        }
                        StatusMaterial.IN_PROGRESS -> {
                            // Only video materials earn partial points while still in progress.
                            earnPoints += if (material.type == "video") it.points else 0
                        }
                        else -> {}
                    }
                }
            }
        }

        // inRating is true when at least one rating material exists, whatever the point totals
        // are.
        return PointsCounterData(maxPoints, earnPoints, countRatingMaterials > 0)
    }

    fun getMaterialsCount(learningProgram: LearningProgram): MaterialsCounterData {
        var maxCount = 0
        var countSuccess = 0
        var countFailure = 0
        var countOnChecking = 0
        var inProgressMaterials = 0
        var checkedMaterials = 0

        getGroupByRequired(learningProgram).forEach { material ->
            maxCount += 1
            material.statistic?.let { statistic ->
                if(statistic.isChecked){
                    // Checked is counted apart from the status, so one material can add to both
                    // checkedMaterials and a status count.
                    checkedMaterials++
                }
                when (getStatusMaterial(statistic)) {
                    StatusMaterial.SUCCESS -> countSuccess++
                    StatusMaterial.FAILURE -> countFailure++
                    StatusMaterial.ON_CHECKING -> countOnChecking++
                    StatusMaterial.IN_PROGRESS -> inProgressMaterials++
                    else -> {}
                }
            }
        }
        return MaterialsCounterData(
                maxCount,
                countSuccess,
                countFailure,
                countOnChecking,
                inProgressMaterials,
                checkedMaterials
        )
    }

    fun getStatus(materialsCount: MaterialsCounterData): StatusMaterial {
        // Branch order sets precedence. Max 3, success 2, checking 1 gives ON_CHECKING rather than
        // IN_PROGRESS, and max 3, success 1, failure 1 gives FAILURE. An empty count (max 0,
        // success 0) gives SUCCESS.
        return when {
            materialsCount.checkingMaterials > 0 -> StatusMaterial.ON_CHECKING
            materialsCount.successCount == materialsCount.maxCount -> StatusMaterial.SUCCESS
            materialsCount.failureCount != 0 -> StatusMaterial.FAILURE
            materialsCount.failureCount == 0
            && materialsCount.successCount != materialsCount.maxCount
            && (materialsCount.successCount > 0 || materialsCount.inProgressMaterials > 0) ->
                StatusMaterial.IN_PROGRESS
            else -> StatusMaterial.ASSIGNED
        }
    }

    fun getGlobalStatus(materialsCount: MaterialsCounterData): MaterialStatus =
            when(getStatus(materialsCount)){
                StatusMaterial.SUCCESS -> MaterialStatus.PASSED
                StatusMaterial.FAILURE -> MaterialStatus.FAILED
                else -> MaterialStatus.NOT_PASSED_YET
            }

    /**
     * checkingMaterials holds the ON_CHECKING count, while checkedMaterials holds the statistics
     * flagged as checked.
     */
    data class MaterialsCounterData(val maxCount: Int,
                                    val successCount: Int,
                                    val failureCount: Int,
                                    val checkingMaterials: Int,
                                    val inProgressMaterials: Int,
                                    val checkedMaterials: Int)

    data class PointsCounterData(val maxPoints: Int, val earnPoints: Int, val inRating: Boolean)
}
