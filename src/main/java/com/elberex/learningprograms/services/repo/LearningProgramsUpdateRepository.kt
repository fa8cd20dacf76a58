/*
 * Fetches four paginated lists of update timestamps from the API (learning programs, program
 * statistics, materials and material statistics) and compares them with the timestamps stored
 * locally, to find which ids need refetching and which need deleting. getFromNetwork gathers every
 * page of each list into one network model. addToDatabase receives the database-shaped model,
 * diffs it against the compound provider's stored rows, and writes the eight resulting id lists
 * into the in-memory _updatedAtData object. getFromCache returns that object, so its lists are
 * only filled after addToDatabase has run.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.core.services.repository.DataRepositoryWithErrorChecker
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.services.LearningProgramsApiService
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Being a singleton, every caller shares the one _updatedAtData instance and sees the latest diff.
 */
@Singleton
internal class LearningProgramsUpdateRepository @Inject constructor(mapper: LearningProgramsUpdatedAtMapper)
    : DataRepositoryWithErrorChecker<LearningProgramsNetworkUpdatedAt, LearningProgramsDatabaseUpdatedAt>(
        null, mapper
) {

    private val api: LearningProgramsApiService =
            BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)
    private val compoundProvider: LearningProgramsCompoundProvider =
            BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)

    /**
     * addToDatabase reassigns this object's lists in place rather than replacing the object, so a
     * reference obtained earlier from getFromCache also shows later results.
     */
    private var _updatedAtData = LearningProgramsDatabaseUpdatedAt()

    /**
     * Returns the same shared instance on every call, not a snapshot.
     */
    override suspend fun getFromCache(args: Array<out Any?>): LearningProgramsDatabaseUpdatedAt = _updatedAtData

    /**
     * Nothing is read from storage here: each call yields a new, empty model.
     */
    override suspend fun getFromDatabase(args: Array<out Any?>): LearningProgramsDatabaseUpdatedAt =  LearningProgramsDatabaseUpdatedAt()

    override suspend fun getFromNetwork(args: Array<out Any?>): LearningProgramsNetworkUpdatedAt {

        // For each page, setPagination hands the response's pagination metadata to the executor
        // before the page's items are returned; a response without a success body yields null for
        // that page.
        val learningPrograms = object : PaginationRequestExecutor<UpdatedAtDto>() {
            override suspend fun executeRequest(page: Int): List<UpdatedAtDto>? {
                val data = api.getLearningProgramsUpdates(page = page).success
                data?.let {
                    setPagination(it.meta.pagination)
                    return it.updatedAtDto
                }
                return null
            }
        }.run()

        // Same paging pattern as above, applied to program statistic timestamps.
        val programStatistics = object : PaginationRequestExecutor<UpdatedAtDto>() {
            override suspend fun executeRequest(page: Int): List<UpdatedAtDto>? {
                val data = api.getProgramStatisticUpdates(page = page).success
                data?.let {
                    setPagination(it.meta.pagination)
                    return it.updatedAtDto
                }
                return null
            }
        }.run()

        // Same paging pattern, applied to material timestamps.
        val materials = object : PaginationRequestExecutor<UpdatedAtDto>() {
            override suspend fun executeRequest(page: Int): List<UpdatedAtDto>? {
                val data = api.getMaterialsUpdate(page = page).success
                data?.let {
                    setPagination(it.meta.pagination)
                    return it.updatedAtDto
                }
                return null
            }
        }.run()

        // Same paging pattern, applied to material statistic timestamps.
        val materialStatistics = object : PaginationRequestExecutor<UpdatedAtDto>() {
            override suspend fun executeRequest(page: Int): List<UpdatedAtDto>? {
                val data = api.getMaterialsStatisticUpdate(page = page).success
                data?.let {
                    setPagination(it.meta.pagination)
                    return it.updatedAtDto
                }
                return null
            }
        }.run()

        // The four lists are fetched one after another, each fully paged, before this model is
        // built.
        return LearningProgramsNetworkUpdatedAt(
                learningPrograms = learningPrograms,
                learningProgramStatistics = programStatistics,
                materials = materials,
                materialStatistics = materialStatistics
        )
    }

    /**
     * Nothing is cached here; the cached state changes only through addToDatabase.
     */
    override suspend fun addToCache(model: LearningProgramsDatabaseUpdatedAt, args: Array<out Any?>) {}

    override suspend fun addToDatabase(dbModel: LearningProgramsDatabaseUpdatedAt) {
        // All four stored timestamp tables are read once, before any comparison.
        val dbUpdateAtLearningPrograms = compoundProvider.getAllUpdateAtLearningPrograms()
        val dbUpdateAtLearningProgramStatistics = compoundProvider.getAllUpdatedAtProgramStatistics()
        val dbUpdateAtMaterials = compoundProvider.getAllUpdatedAtMaterials()
        val dbUpdateAtMaterialStatistics = compoundProvider.getAllUpdatedAtMaterialsStatistics()

        // Stored ids missing from the network list are marked for deletion, e.g. stored {1,2,3}
        // and network {2,3,4} give [1]. The network id list is rebuilt for every stored row.
        val deleteLearningPrograms = dbUpdateAtLearningPrograms.filter { dbUpdatedAtDto ->
            !dbModel.networkLearningPrograms
                    .map { it.id }
                    .contains(dbUpdatedAtDto.id)
        }.map { it.id }

        // Same deletion rule, written as a search for a matching network id.
        val deleteLearningProgramStatistics = dbUpdateAtLearningProgramStatistics.filter { dbUpdatedDto ->
            dbModel.networkLearningProgramStatistics.firstOrNull { it.id == dbUpdatedDto.id } == null
        }.map { it.id }

        val deleteMaterials = dbUpdateAtMaterials.filter { dbUpdateAt ->
            !dbModel.networkMaterials
                    .map { it.id }
                    .contains(dbUpdateAt.id)
        }.map { it.id }

        val deleteMaterialStatistics = dbUpdateAtMaterialStatistics.filter { dbUpdateAt ->
            !dbModel.networkMaterialStatistics
                    .map { it.id }
                    .contains(dbUpdateAt.id)
        }.map { it.id }

        // A zero network timestamp that differs from the stored one also forces an update
        val updateLearningPrograms = dbModel.networkLearningPrograms.filter { networkUpdateAt ->
            dbUpdateAtLearningPrograms.firstOrNull { it.id == networkUpdateAt.id }?.let { dbUpdateAt ->
                networkUpdateAt.updatedAt == 0L && networkUpdateAt.updatedAt != dbUpdateAt.updatedAt || networkUpdateAt.updatedAt > dbUpdateAt.updatedAt
            } ?: true
        }.map { it.id }

        // Statistics use only the strictly-newer rule: network 0 against stored 5 is not updated
        // here, while the learning program rule above would update it. Ids absent locally always
        // count as updates through the ?: true fallback.
        val updateLearningProgramStatistics = dbModel.networkLearningProgramStatistics.filter { networkUpdateAt ->
            dbUpdateAtLearningProgramStatistics.firstOrNull { it.id == networkUpdateAt.id }?.let { dbUpdateAt ->
                networkUpdateAt.updatedAt > dbUpdateAt.updatedAt
            } ?: true
        }.map { it.id }

        // Materials also use only the strictly-newer rule; a row with no stored counterpart is
        // always updated.
        val updateMaterials = dbModel.networkMaterials.filter { networkUpdateAt ->
            dbUpdateAtMaterials.firstOrNull { it.id == networkUpdateAt.id }?.let { dbUpdateAt ->
                networkUpdateAt.updatedAt > dbUpdateAt.updatedAt
            } ?: true
        }.map { it.id }

        // Same rule as learning programs: && binds tighter than ||, so network 0 against stored 5
        // updates, and 0 against 0 does not.
        val updateMaterialStatistics = dbModel.networkMaterialStatistics.filter { networkUpdateAt ->
            dbUpdateAtMaterialStatistics.firstOrNull { it.id == networkUpdateAt.id }?.let { dbUpdateAt ->
                networkUpdateAt.updatedAt == 0L && networkUpdateAt.updatedAt != dbUpdateAt.updatedAt || networkUpdateAt.updatedAt > dbUpdateAt.updatedAt
            } ?: true
        }.map { it.id }

        // Results replace the previous lists on the shared object; nothing is merged with earlier
        // runs.
        _updatedAtData.updateLearningPrograms = updateLearningPrograms
        _updatedAtData.updateLearningProgramStatistics = updateLearningProgramStatistics
        _updatedAtData.updateMaterials = updateMaterials
        _updatedAtData.updateMaterialStatistics = updateMaterialStatistics

        // Deletion lists are written after the update lists, both from the same snapshot of stored
        // rows.
        _updatedAtData.deleteLearningPrograms = deleteLearningPrograms
        _updatedAtData.deleteLearningProgramStatistics = deleteLearningProgramStatistics
        _updatedAtData.deleteMaterials = deleteMaterials
        _updatedAtData.deleteMaterialStatistics = deleteMaterialStatistics
    }
}
