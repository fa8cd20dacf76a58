/*
 * Reads and writes a training's final-test statistic through LearnCompoundProvider, wrapping it in
 * FinalTestOfflineStatistic before each save. startSession must run before endSessionOnce: it
 * records the start time and rearms the guard, so only the first end after it stores an attempt.
 * incrementTurnsCount saves the raised turn number on its own.
 */
package com.elberex.learn.screens.final_test.process

import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.UserResults
import com.elberex.learn.data.db.tables.final_test.FinalTest
import com.elberex.learn.data.db.tables.statistic.FinalTestOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * Counts the attempts of a training's final test and grades them: a question is right when the
 * options picked are exactly the right ones, and gives the test's points.
 */
class FinalTestInteractor @Inject constructor(
    private val provider: LearnCompoundProvider,
    private val userStorage: UserStorage,
    private val networkStateProvider: NetworkStateProvider
) : Interactor() {

    private var sessionStart = 0L
    private var ended = false

    /**
     * A training without a stored statistic gets a fresh one carrying its id; each call reads the
     * provider again.
     */
    private fun statistic(trainingId: Int) =
        FinalTestOfflineStatistic(provider.getFinalTestStatistic(trainingId) ?: FinalTestStatistic().also { it.id = trainingId })

    fun incrementTurnsCount(trainingId: Int): Int {
        val statistic = statistic(trainingId)
        // A stored turn of 2 becomes 3, is saved and is returned.
        statistic.currentTurn++
        provider.addFinalTestStatistic(statistic)
        return statistic.currentTurn
    }

    fun getTest(trainingId: Int): FinalTest = provider.getFinalTest(trainingId)

    fun startSession(@Suppress("UNUSED_PARAMETER") testId: Int) {
        sessionStart = System.currentTimeMillis()
        ended = false
    }

    /**
     * Stores the attempt (answers by question id) once a session: it is the last one, and the best
     * when it scores at least as much as the best before.
     */
    fun endSessionOnce(completed: Boolean, test: FinalTest, answers: MutableMap<Int, MutableList<McqOptionItem>>, currentTurn: Int) {
        if (ended) return
        ended = true
        val results = ArrayList(answers.map { (id, options) -> UserResults(id, options.map { UserResults.UserAnswer(it.id, it.selected) }) })
        // Questions right times points each: 3 right out of 4 answered, at 5 points each, gives
        // 15; questions missing from answers score nothing.
        val scores = answers.values.count { options -> options.all { it.selected == it.isCorrect } } * test.scores
        val statistic = statistic(test.trainingId)
        // The maximum counts every question of the test, answered or not.
        val maxScores = test.questions.size * test.scores
        statistic.currentTurn = currentTurn
        statistic.lastUserScores = scores
        statistic.lastUserResults = results
        statistic.completeDate = System.currentTimeMillis() / 1000
        statistic.testTime = (System.currentTimeMillis() - sessionStart) / 1000
        // The first attempt always becomes the best, and a tie replaces it, so the later of equal
        // attempts is kept.
        if (statistic.userResults == null || scores >= statistic.userScores) {
            statistic.userScores = scores
            statistic.userResults = results
        }
        val percentGood = test.testSettings?.percentGood ?: 0
        // Compares the best score, not this one, in integers: 10 questions of 5 points give 50,
        // and with percentGood 70 a best of 35 passes as 3500 >= 3500. Without test settings the
        // threshold is 0, and completed is only ever set to 1 here.
        if (completed && maxScores > 0 && statistic.userScores * 100 >= percentGood * maxScores) statistic.completed = 1
        provider.addFinalTestStatistic(statistic)
    }

    fun getUserId(): Int = userStorage.user.id

    val isOnline: Boolean
        get() = networkStateProvider.isConnected()
}
