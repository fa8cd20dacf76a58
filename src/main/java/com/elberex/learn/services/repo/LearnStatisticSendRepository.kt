/*
 * Plugs offline learning statistics into SendRepository, giving it an identity mapper and
 * TrainingStatisticToSendDataMapper. getFromDatabase loads the stored batch and keeps it in
 * sending. addToNetwork posts each non-empty part of the send model as its own call and returns
 * that kept batch. addToDatabase has the compound provider delete the batch it receives.
 */
package com.elberex.learn.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.repository.Mapper
import com.elberex.core.services.repository.SendRepository
import com.elberex.learn.services.api.LearnApiInteractorService
import retrofit2.HttpException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Sends the statistics made here (progress, SCORM, final tests, trainings no longer new) and then
 * forgets what the server took.
 */
@Singleton
class LearnStatisticSendRepository @Inject constructor(
    private val api: LearnApiInteractorService,
    private val compoundProvider: LearnCompoundProvider
) : SendRepository<LearnStatisticDatabaseModel, LearnStatisticSendModel, LearnStatisticDatabaseModel>(
    object : Mapper<LearnStatisticDatabaseModel, LearnStatisticDatabaseModel> {
        /**
         * Passes the database model on unchanged.
         */
        override fun map(from: LearnStatisticDatabaseModel) = from
    },
    TrainingStatisticToSendDataMapper()
) {
    private val errorChecker = BaseApp.getApplication().assembly.getInstance(ErrorChecker::class.java)
    // Set only by getFromDatabase. If addToNetwork runs before getFromDatabase, reading this
    // lateinit field throws.
    private lateinit var sending: LearnStatisticDatabaseModel

    fun hasStatistic(): Boolean = compoundProvider.hasOfflineStatistic()

    override suspend fun getFromDatabase(vararg args: Any?): LearnStatisticDatabaseModel =
        compoundProvider.getOfflineStatistic().also { sending = it }

    override suspend fun addToNetwork(model: LearnStatisticSendModel): LearnStatisticDatabaseModel {
        // deletedIds go out only with a non-empty training list; if there are no training
        // statistics, the deletions are not sent.
        if (model.training_statistic.isNotEmpty()) api.sendTrainingStatistics(model.training_statistic, model.deletedIds)
        if (model.scorm_statistics.isNotEmpty()) api.sendScormStatistics(model.scorm_statistics)
        if (model.final_test_statistic.isNotEmpty()) api.sendFinalTestStatistics(model.final_test_statistic)
        if (model.viewed.isNotEmpty()) api.sendIsNew(model.viewed)
        // Returns the batch that was read, not anything from the server's replies.
        return sending
    }

    override suspend fun addToDatabase(model: LearnStatisticDatabaseModel) = compoundProvider.deleteOfflineStatistic(model)

    /**
     * The server's error codes reach the app through the events the check fires; the send waits
     * for the next time.
     */
    override fun onError(error: Throwable) {
        // Only HTTP errors have a body to check; other failures are ignored here.
        if (error !is HttpException) return
        try {
            // A failure while reading or checking the body is printed and swallowed.
            errorChecker.checkError(error.response()?.errorBody()?.string())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
