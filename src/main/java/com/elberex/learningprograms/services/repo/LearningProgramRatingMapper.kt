/*
 * Builds the feedback and rating components for a learning program. The converter's status for the
 * program decides whether the user may add a mark, while the availability flags, the review count
 * and the average score come straight from the program. The average is shown only from five
 * reviews on; below that, the not-enough-marks text is shown in lower case, and the user's own
 * feedback flag is passed either way.
 */
@file:Suppress("DEPRECATION_ERROR")
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AddMarkAvailableComponent
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsFeedbackAvailableComponent
import com.elberex.core.data.IsFeedbackWatchAvailableComponent
import com.elberex.core.data.ReviewCountComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.LearningProgramConverter
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.services.LearningProgramStringProvider

import java.util.Locale

class LearningProgramRatingMapper : Mapper<LearningProgram, ComponentData> {
    private val learningProgramConverter  = BaseApp.getApplication().assembly.getInstance(LearningProgramConverter::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)
    override fun map(from: LearningProgram): ComponentData {
        val result = ComponentData()
        val materialsCount = learningProgramConverter.getMaterialsCount(from)
        // The status is taken for every program, whatever its material count.
        val material = learningProgramConverter.getStatus(materialsCount)


        // если рейтинг доступен, в зависимости от статуса добавим возможность оценить курс
        if (from.isFeedbackAvaialable == true) {
            if (material == StatusMaterial.SUCCESS || material == StatusMaterial.FAILURE) {
                // Marking is offered only after a SUCCESS or FAILURE result, and only if the user
                // has not yet left feedback; a missing statistic counts as no feedback.
                if (from.statistic?.hasUserFeedback != true) {
                    result += AddMarkAvailableComponent
                }
            }
        }

        if (from.isFeedbackAvaialable) {
            result += IsFeedbackAvailableComponent
        }

        // можно ли посмотреть отзывы других пользователей
        if (from.isAnotherUserFeedbackAvaialable) {
            // Watching other users' feedback is a separate flag from leaving feedback, so either
            // component can appear without the other.
            result += IsFeedbackWatchAvailableComponent
        }

        // The review count is always added, also when it is zero.
        result += ReviewCountComponent(from.feedbackCount)

        result += AverageScoreComponent(
                if (from.feedbackCount > 4) {
                    from.feedbackAverageMark.toString()
                } else {
                    // Lower-cased with the device's default locale, so the casing rules follow the
                    // current locale.
                    stringProvider.getNotEnoughMarksText().toLowerCase(Locale.getDefault())
                },
                from.feedbackCount > 4,
                from.statistic?.hasUserFeedback ?: false
        )
        return result
    }
}
