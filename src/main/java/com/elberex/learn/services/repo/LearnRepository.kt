/*
 * Loads trainings, categories and their statistics through three layers: the in-memory storage,
 * the database reached through compoundProvider, and the network reached through api. Callers pass
 * an untyped argument array. ID wrappers in it select which trainings to load, and an optional
 * LearnUpdatedAtData lists what changed or was deleted on the server. Network loads request only
 * the changed ids. Database reads first apply the server's deletions. Database writes delete the
 * old statistics and content for the incoming ids before inserting, so those rows are replaced.
 */
package com.elberex.learn.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.dto.training.TrainingCategoryDTO
import com.elberex.core.data.api.dto.training.TrainingDTO
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.repository.DataRepository
import com.elberex.learn.services.api.LearnApiInteractorService
import com.elberex.learn.services.api.dto.training.ScormStatisticDto
import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateDto
import retrofit2.HttpException
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearnRepository @Inject constructor(
    private val api: LearnApiInteractorService,
    private val compoundProvider: LearnCompoundProvider,
    mapper: TrainingsNetworkToDatabaseMapper,
    storage: LearnMemoryStorage,
) : DataRepository<LearnNetworkModel, LearnDatabaseNewModel>(storage, mapper) {

    /**
     * Wraps a training id so it can travel in the untyped args array. getIds collects only values
     * of this type, so a bare Int in args is ignored.
     */
    class ID(val id: Int)

    private val errorChecker: ErrorChecker

    /**
     * The error checker is resolved from the application's assembly during construction, so
     * BaseApp must already be set up when this repository is created.
     */
    init {
        BaseApp.getApplication().let {
            errorChecker = it.assembly.getInstance(ErrorChecker::class.java)
        }
    }

    override suspend fun getFromCache(args: Array<out Any?>): LearnDatabaseNewModel {
        // If there is no memory storage, or getByIds finds nothing, an empty model is returned
        // instead of null.
        memoryData?.let {
            return it.getByIds(*getIds(* args )) ?: LearnDatabaseNewModel()
        }
        return LearnDatabaseNewModel()
    }

    override suspend fun getFromDatabase(args: Array<out Any?>): LearnDatabaseNewModel {

        // Trainings and categories the server reported as deleted are removed before reading, so
        // the read below cannot return them.
        val udata = getUpdatedAt(*args)

        if (udata.getDeletedAtTrainings().isNotEmpty()) {
            compoundProvider.deleteTrainingsByIds(udata.getDeletedAtTrainings().toIntArray())
        }
        if (udata.getDeletedAtCategories().isNotEmpty()) {
            compoundProvider.deleteCategoryByIds(udata.getDeletedAtCategories().toIntArray())
        }

        return LearnDatabaseNewModel(null,
            compoundProvider.getTrainingsByIds(*getIds(*args)))
    }

    // An empty needIds keeps the whole list
    private fun chooseIds(
        list: Collection<Int>,
        needIds: Collection<Int>
    ): Collection<Int> {
        // For example, updated ids [1, 2, 3] with needIds [2, 5] yield [2]. Id 5 is dropped
        // because nothing changed for it.
        if (needIds.isNotEmpty())
            return list.filter { it in needIds }
        return list
    }

    override suspend fun getFromNetwork(args: Array<out Any?>): LearnNetworkModel {
        val udata: LearnUpdatedAtData = getUpdatedAt(*args)
        val trainings = mutableListOf<TrainingDTO>()
        val categories = mutableListOf<TrainingCategoryDTO>()
        val statistics = mutableListOf<TrainingStatisticUpdateDto>()
        val scorms = mutableListOf<ScormStatisticDto>()

        val needIds = getIds(*args).toList()
        val updatedAtTrainings = chooseIds(udata.getUpdatedAtTrainings(), needIds).toList()
        val updatedAtCategories = chooseIds(udata.getUpdatedAtCategories(), needIds).toList()
        val updateTimestampStatistic = chooseIds(udata.getUpdateTimestampStatistic(), needIds).toList()

        // The same needIds filter is applied to category ids. Trainings and categories are fetched
        // in one call, and only when at least one changed id remains.
        if (updatedAtTrainings.isNotEmpty() || updatedAtCategories.isNotEmpty()) {
            val res =
                api.getTrainingByIdAsync(updatedAtTrainings, updatedAtCategories)
            // Each category is rebuilt with a fresh empty mutable list as its last argument. A
            // null categories or trainings list adds nothing.
            categories.addAll(res.categories?.toTypedArray()?.map {
                TrainingCategoryDTO(it.id, it.order, it.name, it.updatedAt, mutableListOf())
            } ?: emptyList<TrainingCategoryDTO>())
            trainings.addAll(res.trainings?.toList() ?: emptyList())
        }

        // Plain and SCORM statistics use the same filtered id list and are requested one after the
        // other. If either call throws, getFromNetwork returns nothing.
        if (updateTimestampStatistic.isNotEmpty()) {
            val res = api.getStatisticByIdAsync(updateTimestampStatistic)
            val resScorm = api.getScormStatisticByIdAsync(updateTimestampStatistic)
            statistics.addAll(res.toTypedArray())
            scorms.addAll(resScorm.toTypedArray())
        }
        return LearnNetworkModel(categories, trainings, statistics, scorms)
    }

    override suspend fun addToDatabase(dbModel: LearnDatabaseNewModel) {

        // Existing statistics and training content for the incoming ids are deleted first, so
        // addAll replaces those rows rather than leaving them alongside the new ones.
        if (dbModel.trainingStatistics.isNotEmpty()) {
            compoundProvider.deleteTrainingStatisticsByIds(
                dbModel.trainingStatistics.map { it.id }.toIntArray())
        }

        if (dbModel.trainings.isNotEmpty()) {
            compoundProvider.deleteTrainingsContentByIds(
                dbModel.trainings.map { it.id }.toIntArray())
        }

        compoundProvider.addAll(dbModel)
    }

    override suspend fun addToCache(model: LearnDatabaseNewModel, args: Array<out Any?>) {
        // With no ID args, the model is treated as the full data set and replaces the cache. With
        // ids, it is added to whatever is already cached.
        if (getIds(* args).isEmpty()) {
            this.memoryData?.clear()
        }
        this.memoryData?.add(model)
    }

    @Throws(MaintenanceException::class, IOException::class)
    override fun onError(e: HttpException) {
        // The checker receives the raw error body, or null when there is no response or body.
        // UpdateException is printed and swallowed, while anything else the checker throws reaches
        // the caller.
        try {
            errorChecker.checkError(e.response()?.errorBody()?.string())
        } catch (e: UpdateException) {
            e.printStackTrace()
        }
    }

    /**
     * For example, args (ID(3), "x", ID(7)) give [3, 7].
     */
    private fun getIds(vararg args: Any?): IntArray {
        return args.mapNotNull{
            (it as? ID)?.id
        }.toIntArray()
    }

    private fun getUpdatedAt(vararg args: Any?): LearnUpdatedAtData {
        // The first LearnUpdatedAtData in args is used. Without one, a freshly constructed default
        // instance is used instead.
        return (args.firstOrNull { it is LearnUpdatedAtData } ?: LearnUpdatedAtData()) as LearnUpdatedAtData
    }

    /**
     * Empties only the memory storage. Database rows stay untouched.
     */
    fun clear() {
        memoryData?.clear()
    }
}
