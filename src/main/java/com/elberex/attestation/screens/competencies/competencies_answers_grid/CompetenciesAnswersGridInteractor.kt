/*
 * Pairs each answer of a test's last result with the test question of the same id. Answers with no
 * matching question are dropped. The pairs become either grid cells or question pages. The cells
 * are built inside a Single, so the provider is read only on subscription. The pages are read at
 * once.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.attestation.data.db.competencies.CompetencyTest
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.screens.common.process.QuestionPages
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Result
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import java.util.LinkedList
import javax.inject.Inject

/**
 * The answers of a competency test's last attempt, as grid cells and as question pages.
 */
class CompetenciesAnswersGridInteractor @Inject constructor(
    private val provider: CompetenciesProvider,
    private val networkStateProvider: NetworkStateProvider
) : Interactor() {

    fun getCompetencyTest(id: Int): Single<CompetencyAnswersGrid> = Single.fromCallable {
        // An unknown id throws here, and the Single delivers that as an error.
        val test = provider.getObject(id)!!
        CompetencyAnswersGrid(test.name, answered(test).mapTo(LinkedList<Answer>()) { (question, answer) ->
            Result(when {
                !answer.isQuestionAnswered -> Result.Status.NOT_ANSWERED
                // Only a completion score of exactly 1 counts as correct, and any other score of
                // an answered question is WRONG.
                answer.getQuestionCompletionScore(question) == 1 -> Result.Status.CORRECT
                else -> Result.Status.WRONG
            }, false, question.recommendation.isNotEmpty())
        }, test.currentTurn >= test.turnsCount)
    }

    /**
     * The pages of the answered questions with the user's options selected.
     */
    fun getQuestions(id: Int): List<Question<*>> =
        provider.getObject(id)?.let { test -> answered(test).map { (question, answer) -> QuestionPages.of(question, answer) } } ?: emptyList()

    fun isOnline() = networkStateProvider.isConnected

    /**
     * A test with no result, or a result with no answers, gives an empty list.
     */
    private fun answered(test: CompetencyTest) =
        test.result?.answers.orEmpty().mapNotNull { answer -> test.questions.firstOrNull { it.id == answer.id }?.let { it to answer } }
}
