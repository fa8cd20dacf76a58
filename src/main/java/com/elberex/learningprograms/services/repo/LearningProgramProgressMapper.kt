/*
 * Builds the progress-related components of a learning program: a percentage progress bar, earned
 * versus maximum points, rating membership and one overall status. Material counts and rating data
 * come from the converter. The status stays NONE when the program has no materials.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.LearningProgramConverter
import com.elberex.learningprograms.data.db.tables.LearningProgram

class LearningProgramProgressMapper : Mapper<LearningProgram, ComponentData> {
    private val learningProgramConverter = BaseApp.getApplication().assembly.getInstance(LearningProgramConverter::class.java)
    override fun map(from: LearningProgram): ComponentData {
        var material = StatusMaterial.NONE
        val result = ComponentData()

        val ratingData = learningProgramConverter.getRatingData(from)
        val materialsCount = learningProgramConverter.getMaterialsCount(from)
        if (materialsCount.maxCount > 0) {
            material = learningProgramConverter.getStatus(materialsCount)
        }

        //set result successCount from total successCount
        if (materialsCount.successCount > 0) {
            // The success share is turned into a percentage and rounded with rint, which sends
            // halves to the even neighbour. For example, 3 of 8 gives 37.5, which rounds to 38 and
            // is added as ProgressComponent(38, 100).
            val width = ( Math.rint(((materialsCount.successCount.toFloat() / materialsCount.maxCount) * 100f).toDouble()).toFloat())
            result += ProgressComponent(width, 100f)
        }

        // set earned points from max points of the program
        if (ratingData.maxPoints > 0) {
            // Points are added only when the program has a positive maximum, so programs without
            // points get no points component.
            result += (PointsFromMaxPointsComponent(ratingData.earnPoints, ratingData.maxPoints))
        }

        //check whether the program is in rating
        if (ratingData.inRating) {
            result += InRatingComponent
        }

        // The status is always added, even when it is NONE.
        result += StatusComponent(material)

        return result
    }
}
