/*
 * Loads one employee's answers to a material and groups them for AnswersAdapter. A survey comes
 * from its own call and forms one group under a null key, so it shows without a header. Tests and
 * courses come grouped by AnswerStatus, and each group becomes a category titled by its status and
 * count.
 */
package com.elberex.myteam.screens.answers

import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.myteam.data.beans.AnswerStatus
import com.elberex.myteam.data.beans.Question
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class AnswersInteractor @Inject constructor(
    private val api: MyTeamApiService,
    private val strings: MyTeamStringProvider
) : Interactor() {

    /** The questions by the status of their answer, each status an open category; a survey's answers have none (null). */
    fun getAnswers(args: AnswersArguments): Single<Map<Category?, List<Question>>> =
        if (args.type == "interviews") {
            // A missing list or missing options become empty, and a missing text becomes an empty
            // string.
            api.getSurveyAnswersList(args.materialId, args.userId, args.managerId).map { response ->
                mapOf<Category?, List<Question>>(null to response.success.orEmpty().map { Question(it.id, it.text ?: "", it.options.orEmpty()) })
            }
        } else {
            // The category id is the status ordinal, and each category starts open. For example,
            // five wrong answers give the not-correct string followed by " (5)". The order follows
            // the response's entries.
            api.getAnswers(args.type, args.materialId, args.userId, args.managerId).map { groups ->
                groups.entries.associate { (status, questions) ->
                    Category(status.ordinal, "${title(status)} (${questions.size})", true) to questions
                }
            }
        }

    private fun title(status: AnswerStatus) = when (status) {
        AnswerStatus.CORRECT -> strings.getCorrect()
        AnswerStatus.WRONG -> strings.getNotCorrect()
        AnswerStatus.SKIPPED -> strings.getNoAnswer()
    }
}
