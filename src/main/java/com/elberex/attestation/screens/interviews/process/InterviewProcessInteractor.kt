/*
 * Loads an interview's question pages and name, and stores a finished interview's answers in its
 * statistic record, then starts synchronization. The interview itself is read only for pages and
 * name; saving works on the statistic record alone.
 */
package com.elberex.attestation.screens.interviews.process

import com.elberex.attestation.data.db.test_statistic.TestUserResult
import com.elberex.attestation.data.dto.statistic.StatisticItemDTO
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.screens.common.process.QuestionPages
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.certification.data.Question
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class InterviewProcessInteractor @Inject constructor(
    private val interviewProvider: InterviewProvider,
    private val statisticProvider: InterviewStatisticProvider,
    private val synchronizationService: AttestationSynchronizationService
) : Interactor() {

    fun getQuestions(id: Int): List<Question<*>> = interviewProvider.getObject(id)?.questions?.map { QuestionPages.of(it) } ?: emptyList()

    fun getName(id: Int) = interviewProvider.getObject(id)?.name ?: ""

    /**
     * The interview is completed with these answers, which are sent.
     */
    fun saveAnswers(id: Int, answers: ArrayList<TestUserResult>, startTime: Long) {
        val now = System.currentTimeMillis() / 1000
        // getOrCreate gives a fresh record for an interview answered the first time; each save
        // overwrites the answers, times and the single unsent item.
        statisticProvider.addObject(statisticProvider.getOrCreate(id).apply {
            completed = true
            // The explicit this is needed: the bare startTime names the parameter, which takes
            // precedence over the record's property inside apply.
            this.startTime = startTime
            timestamp = now
            userResults = answers
            unsent = StatisticItemDTO(id, startTime, now, answers)
            hasUnsent = true
        })
        synchronizationService.sync(EmptyUpdateListener())
    }
}
