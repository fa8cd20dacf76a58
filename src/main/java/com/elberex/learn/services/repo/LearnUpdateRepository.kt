/*
 * Works out which trainings, training statistics and categories the client must delete or refresh,
 * by comparing the server's update markers with the local copies held by LearnCompoundProvider.
 * getFromNetwork fetches the markers. addToDatabase receives them as LearnUpdatedAtData, compares
 * them, and writes the resulting id lists into the single updatedAtData instance that getFromCache
 * returns. Nothing is read from or written to a real database: getFromDatabase yields an empty
 * object and addToCache does nothing. HTTP failures go through onError, which hands the error body
 * to ErrorChecker.
 */
package com.elberex.learn.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.repository.DataRepository
import com.elberex.learn.services.api.LearnApiInteractorService
import retrofit2.HttpException
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearnUpdateRepository @Inject constructor(
    val api: LearnApiInteractorService, mapper: LearnNetworkUpdatedAtMapper,
) : DataRepository<LearnNetworkUpdatedAtData, LearnUpdatedAtData>(null, mapper) {

    /**
     * One shared instance for this singleton. Each addToDatabase call overwrites its five lists,
     * so getFromCache reflects only the latest comparison.
     */
    private var updatedAtData = LearnUpdatedAtData()
    private val compoundProvider =
        BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java)
    private val errorChecker = BaseApp.getApplication().assembly.getInstance(ErrorChecker::class.java)

    override suspend fun getFromCache(vararg args: Any?): LearnUpdatedAtData = updatedAtData

    override suspend fun getFromDatabase(vararg args: Any?): LearnUpdatedAtData =
        LearnUpdatedAtData()

    override suspend fun getFromNetwork(vararg args: Any?): LearnNetworkUpdatedAtData {
        val success = api.getUpdatedAtContentAndStatistics().success
        return LearnNetworkUpdatedAtData(success.trainings, success.categories)
    }

    override suspend fun addToDatabase(dbModel: LearnUpdatedAtData) {
        val currentTrainingsData = compoundProvider.trainingsUpdatesByIds
        val currentStatisticData = currentTrainingsData.map {
            it.trainingStatistic
        }
        val currentCategoriesData = compoundProvider.categories
        // A local training whose id is missing from the server list is reported as deleted; for
        // example, local ids 3 and 5 against server ids 5 and 7 give [3], and categories are
        // handled the same way below.
        val deletedIdsTrainings = currentTrainingsData.filter { training ->
            dbModel.networkTrainingsUpdatedAt.map { it.id }.contains(training.id).not()
        }.map { it.id }
        val deletedIdsCategories = currentCategoriesData.filter { category ->
            dbModel.networkCategoriesUpdateAt.map { it.id }.contains(category.id).not()
        }.map { it.id }
        // New flags are pushed to the provider for every server training, with isNew == 1 meaning
        // new and any other value meaning not new.
        compoundProvider.updateIsNews(dbModel.networkTrainingsUpdatedAt.map { it.id to (it.isNew == 1) })
        // Trainings that are unknown locally or newer on the server
        val updatedIdsTrainings = dbModel.networkTrainingsUpdatedAt.filter { networkTraining ->
            currentTrainingsData.find { networkTraining.id == it.id }
                ?.let { dbTraining ->
                    networkTraining.updatedAt > dbTraining.updatedAt
                } ?: true

        }.map { it.id }


        // Null local statistics never match, so a training without a local statistic is always
        // listed. Otherwise it is listed only when the server timestamp is strictly greater, so
        // 120 against 100 is listed but 100 against 100 is not.
        val updatedStatisticIds = dbModel.networkTrainingsUpdatedAt.filter { networkStatistic ->
            currentStatisticData.find { it != null && it.id == networkStatistic.id }
                ?.let { dbStatistic ->
                    networkStatistic.timestamp > dbStatistic.timestamp
                } ?: true

        }.map { it.id }

        val updatedIdsCategories = dbModel.networkCategoriesUpdateAt.filter { networkCategory ->
            currentCategoriesData.find { networkCategory.id == it.id }
                ?.let { dbCategory ->
                    networkCategory.updatedAt > dbCategory.updatedAt
                } ?: true

        }.map { it.id }

        this.updatedAtData.deletedAtTrainings = deletedIdsTrainings
        this.updatedAtData.updatedAtTrainings = updatedIdsTrainings
        this.updatedAtData.updateTimestampStatistic = updatedStatisticIds
        this.updatedAtData.deletedAtCategories = deletedIdsCategories
        this.updatedAtData.updatedAtCategories = updatedIdsCategories
    }

    override suspend fun addToCache(model: LearnUpdatedAtData, vararg args: Any?) = Unit


    @Throws(MaintenanceException::class, IOException::class)
    override fun onError(e: HttpException) {
        // Only UpdateException is caught and printed here; any other exception thrown by
        // checkError propagates to the caller.
        try {
            errorChecker.checkError(e.response()?.errorBody()?.string())
        } catch (e: UpdateException) {
            e.printStackTrace()
        }
    }
}
