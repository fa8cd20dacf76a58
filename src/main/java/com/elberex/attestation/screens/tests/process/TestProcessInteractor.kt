/*
 * Loads a test's pages and time limit and grades a finished attempt by summing the points of fully
 * right questions. The statistic record keeps the attempt as the last one, and as the best when it
 * scores at least as much, and queues it for sending before synchronization starts.
 */
package com.elberex.attestation.screens.tests.process

import com.elberex.attestation.data.db.test_statistic.TestUserResult
import com.elberex.attestation.data.dto.statistic.StatisticItemDTO
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.common.process.QuestionPages
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.certification.data.Question
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class TestProcessInteractor @Inject constructor(
    private val testProvider: TestProvider,
    private val statisticProvider: TestStatisticProvider,
    private val settingsProvider: TestSettingsProvider,
    private val synchronizationService: AttestationSynchronizationService
) : Interactor() {

    /**
     * The test's pages, shuffled where the settings ask for it.
     */
    fun getQuestions(id: Int): List<Question<*>> {
        val test = testProvider.getObject(id) ?: return emptyList()
        // Global settings merged with the test's own decide shuffling; the stored order is left as
        // it is.
        val questions = if (settingsProvider.settings.merge(test.testSettings).randomQuestions) test.questions.shuffled() else test.questions
        return questions.map { QuestionPages.of(it) }
    }

    fun getTimeLimit(id: Int) = testProvider.getObject(id)?.timeLimit ?: 0

    /**
     * Grades the attempt from the right options (a question fully right gives its points), keeps
     * it as the last attempt, and as the best one when it scores no less, and sends it.
     */
    fun saveAttempt(id: Int, answers: ArrayList<TestUserResult>, startTime: Long) {
        val test = testProvider.getObject(id) ?: return
        // Unknown or not fully right questions add 0; e.g. right answers worth 2 and 3 plus a
        // half-right 5 give 5.
        val scores = answers.sumOf { answer ->
            test.getQuestion(answer.id)?.takeIf { answer.getQuestionCompletionScore(it) == 1 }?.scores ?: 0
        }
        val now = System.currentTimeMillis() / 1000
        statisticProvider.addObject(statisticProvider.getOrCreate(id).apply {
            // Only the first attempt sets the record's start time.
            if (currentTurn == 0) this.startTime = startTime
            currentTurn++
            timestamp = now
            lastUserScores = scores
            lastUserResults = answers
            // The first attempt is always best; ties replace it too, e.g. with best 5, a new 5
            // replaces it and a new 4 does not.
            if (currentTurn == 1 || scores >= userScores) {
                userScores = scores
                userResults = answers
            }
            // Appending queues each attempt; the bare startTime is this call's parameter, which
            // takes precedence over the record's property inside apply.
            unsent.add(StatisticItemDTO(id, startTime, now, answers))
            hasUnsent = true
        })
        synchronizationService.sync(EmptyUpdateListener())
    }
}
