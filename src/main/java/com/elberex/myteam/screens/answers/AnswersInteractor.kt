package com.elberex.myteam.screens.answers

import com.elberex.myteam.data.beans.AnswerStatus
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.dtos.answers.Option
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class AnswersInteractor @Inject constructor(private val api: MyTeamApiService) : Interactor() {

    /** Each answered question as (question, answers given, status); a survey's answers have no status. */
    fun getAnswers(args: AnswersArguments): Single<List<Triple<String, String, AnswerStatus?>>> =
        if (args.type == "interviews") {
            api.getSurveyAnswersList(args.materialId, args.userId, args.managerId).map { response ->
                response.success.orEmpty().map { Triple(it.text ?: "", chosen(it.options.orEmpty()), null) }
            }
        } else {
            api.getAnswers(args.type, args.materialId, args.userId, args.managerId).map { groups ->
                groups.flatMap { (status, questions) -> questions.map { Triple(it.text, chosen(it.options), status) } }
            }
        }

    /** The texts of the options the employee chose; picture options have no text to list. */
    private fun chosen(options: List<Option>) =
        options.filter { it.isChecked }.mapNotNull { (it as? Option.Text)?.text }.joinToString(", ")
}
