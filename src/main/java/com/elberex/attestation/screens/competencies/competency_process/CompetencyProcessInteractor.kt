/*
 * Loads a stored competency test's pages and time limit, and grades a finished attempt into
 * overall and per-skill percents that are stored on the test itself, followed by synchronization.
 * A missing test gives no pages, a limit of 0 and no save.
 */
package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.attestation.data.db.test_statistic.TestUserResult
import com.elberex.attestation.data.dto.competencies.CompetencyResultDTO
import com.elberex.attestation.data.dto.competencies.CompetencyScoreDTO
import com.elberex.attestation.data.dto.statistic.StatisticItemDTO
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.screens.common.process.QuestionPages
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.certification.data.Question
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class CompetencyProcessInteractor @Inject constructor(
    private val provider: CompetenciesProvider,
    private val synchronizationService: CompetenciesSynchronizationService
) : Interactor() {

    fun getQuestions(id: Int): List<Question<*>> = provider.getObject(id)?.questions?.map { QuestionPages.of(it) } ?: emptyList()

    fun getTimeLimit(id: Int) = provider.getObject(id)?.timeLimit ?: 0

    /**
     * Grades the attempt: the share of fully right questions, in all and per skill. The result is
     * kept as the test's result and sent.
     */
    fun saveAttempt(id: Int, answers: ArrayList<TestUserResult>, startTime: Long) {
        val test = provider.getObject(id) ?: return
        // A question is right only when some answer with its id scores exactly 1; partly right
        // answers count as wrong.
        val right = test.questions.filter { question -> answers.any { it.id == question.id && it.getQuestionCompletionScore(question) == 1 } }
        // Questions sharing a competency form one skill, and questions with a null competency form
        // one group together; e.g. 2 of 3 right gives 2*100/3 = 66, truncated. A group always
        // holds at least one question, so its size is never 0.
        val skills = test.questions.groupBy { it.competency ?: "" }.mapTo(ArrayList()) { (name, questions) ->
            CompetencyScoreDTO(name, questions.count { it in right } * 100 / questions.size)
        }
        val now = System.currentTimeMillis() / 1000
        // Each save adds a turn and replaces the previous result; a test without questions scores
        // 0, so nothing divides by zero.
        test.currentTurn++
        test.result = CompetencyResultDTO(if (test.questions.isEmpty()) 0 else right.size * 100 / test.questions.size, now, skills, answers)
        test.unsent = StatisticItemDTO(id, startTime, now, answers)
        test.hasUnsent = true
        provider.addObject(test)
        synchronizationService.sync(EmptyUpdateListener())
    }
}
