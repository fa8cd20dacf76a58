package com.elberex.attestation.screens.tests.answers

import com.elberex.attestation.data.beans.FullTestWithStatistic
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.common.process.QuestionPages
import com.elberex.certification.data.Question
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class TestAnswersInteractor @Inject constructor(
    private val testProvider: TestProvider,
    private val statisticProvider: TestStatisticProvider
) : Interactor() {

    /**
     * The test with the answers of the best or the last attempt, those of questions it still has.
     */
    fun getTest(id: Int, showBest: Boolean): FullTestWithStatistic {
        val test = testProvider.getObject(id)!!
        val statistic = statisticProvider.getOrCreate(id)
        val results = if (showBest) statistic.userResults else statistic.lastUserResults
        return FullTestWithStatistic(test, results.filter { test.getQuestion(it.id) != null })
    }

    /**
     * A page per answer, in the answers' order, with the user's options selected.
     */
    fun getAnswers(test: FullTestWithStatistic): List<Question<*>> =
        test.userResults.map { QuestionPages.of(test.test.getQuestion(it.id)!!, it) }
}
