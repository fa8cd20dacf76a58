/*
 * Serves learning programs, their materials, test sections and questions, and statistics for both,
 * through three layers: a memory cache, a local database and the network API, with the base class
 * choosing between them. Callers pass loose arguments: ID wrappers pick which programs to read,
 * and a LearningProgramsDatabaseUpdatedAt says which records to delete locally and which to fetch
 * again. getFromDatabase applies the deletions before it reads. getFromNetwork runs one paged
 * request for each non-empty update set. addToDatabase and addToCache then store the results, with
 * the base class converting network models through the given mapper.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.core.services.repository.DataRepositoryWithErrorChecker
import com.elberex.learningprograms.data.api.response.LearningProgramDto
import com.elberex.learningprograms.data.api.response.LearningProgramStatisticsDto
import com.elberex.learningprograms.data.api.response.MaterialDto
import com.elberex.learningprograms.data.api.response.MaterialStatisticsDto
import com.elberex.learningprograms.data.api.response.TestQuestionDto
import com.elberex.learningprograms.data.api.response.TestSectionDto
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.services.LearningProgramsApiService
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningProgramsDataRepository @Inject constructor(
    memoryStorage: LearningProgramsMemoryStorage,
    mapper: LearningProgramNetworkMapper
) : DataRepositoryWithErrorChecker<LearningProgramsNetwork, LearningProgramsDatabse>(memoryStorage, mapper) {

    /**
     * Both dependencies come from the application assembly when the repository is built, so the
     * application must be set up before the first instance is created.
     */
    private val compoundProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val api =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)

    override suspend fun getFromCache(args: Array<out Any?>): LearningProgramsDatabse {
        // Takes the requested ids from the cache and falls back to an empty model when no memory
        // storage exists.
        return memoryData?.getByIds(*getIds(*args)) ?: LearningProgramsDatabse()
    }

    /**
     * Deletions run before the read so that records the update marks as removed are gone before
     * the query. An empty delete set skips its provider call.
     */
    override suspend fun getFromDatabase(args: Array<out Any?>): LearningProgramsDatabse {
        val updatedAt = getUpdatedAt(*args)

        val deleteLearningPrograms = updatedAt.deleteLearningPrograms
        if (deleteLearningPrograms.isNotEmpty()) {
            compoundProvider.deleteLearningPrograms(deleteLearningPrograms)
        }

        val deleteStatistics = updatedAt.deleteLearningProgramStatistics
        if (deleteStatistics.isNotEmpty()) {
            compoundProvider.deleteLearningProgramStatistics(deleteStatistics)
        }

        val deleteMaterials = updatedAt.deleteMaterials
        if (deleteMaterials.isNotEmpty()) {
            compoundProvider.deleteMaterials(deleteMaterials)
        }

        val deleteMaterialStatistics = updatedAt.deleteMaterialStatistics
        if (deleteMaterialStatistics.isNotEmpty()) {
            compoundProvider.deleteMaterialStatistics(deleteMaterialStatistics)
        }

        // With no ID arguments, an empty id array is passed on to the provider.
        return LearningProgramsDatabse(compoundProvider.getLearningProgramsByIds(*getIds(*args)))
    }

    /**
     * Keeps only the items of list that also appear in needIds, and an empty needIds means no
     * filter. For example, list [1, 2, 3] with needIds [2, 5] gives [2], and with needIds [] it
     * gives [1, 2, 3].
     */
    private fun chooseIds(list: Collection<Int>, needIds: Collection<Int>): Collection<Int> {
        return if (needIds.isNotEmpty()) list.filter { needIds.contains(it) } else list
    }

    /**
     * Fetches each category only when its update set is non-empty and otherwise uses an empty
     * list, so an update with nothing to refresh makes no requests.
     */
    override suspend fun getFromNetwork(args: Array<out Any?>): LearningProgramsNetwork {
        val updatedAt = getUpdatedAt(*args)

        val learningProgramsList =
            if (updatedAt.updateLearningPrograms.isNotEmpty()) object : PaginationRequestExecutor<LearningProgramDto>() {
                override suspend fun executeRequest(page: Int): List<LearningProgramDto>? {
                    val result = api.getLearningPrograms(updatedAt.updateLearningPrograms, page)
                    // A response without a success body returns null, leaving the executor to
                    // handle that page. Otherwise the pagination metadata is stored so the
                    // executor can decide whether more pages follow.
                    val success = result.success ?: return null
                    setPagination(success.meta.pagination)
                    return success.learningPrograms
                }
            }.run().filter { it.category != null } else ArrayList()


        val learningProgramStatistics =
            if (updatedAt.updateLearningProgramStatistics.isNotEmpty()) object : PaginationRequestExecutor<LearningProgramStatisticsDto>() {
                override suspend fun executeRequest(page: Int): List<LearningProgramStatisticsDto>? {
                    val result = api.getProgramStatistic(updatedAt.updateLearningProgramStatistics, page)
                    val success = result.success ?: return null
                    setPagination(success.meta.pagination)
                    return success.learningPrograms
                }
            }.run() else ArrayList()

        val materialList =
            if (updatedAt.updateMaterials.isNotEmpty()) object : PaginationRequestExecutor<MaterialDto>() {
                override suspend fun executeRequest(page: Int): List<MaterialDto>? {
                    val result = api.getMaterials(updatedAt.updateMaterials, page)
                    val success = result.success ?: return null
                    setPagination(success.meta.pagination)
                    return success.materials
                }
            }.run() else ArrayList()

        // Sections and questions are keyed by the material update set, not a set of their own, so
        // they are refetched whenever materials are.
        val materialSectionList =
            if (updatedAt.updateMaterials.isNotEmpty()) object : PaginationRequestExecutor<TestSectionDto>() {
                override suspend fun executeRequest(page: Int): List<TestSectionDto>? {
                    val result = api.getMaterialTestSections(updatedAt.updateMaterials, page)
                    val success = result.success ?: return null
                    setPagination(success.meta.pagination)
                    return success.sections
                }
            }.run().toMutableList() else ArrayList()

        val materialQuestionList =
            if (updatedAt.updateMaterials.isNotEmpty()) object : PaginationRequestExecutor<TestQuestionDto>() {
                override suspend fun executeRequest(page: Int): List<TestQuestionDto>? {
                    val result = api.getMaterialTestQuestions(updatedAt.updateMaterials, page)
                    val success = result.success ?: return null
                    setPagination(success.meta.pagination)
                    return success.questions
                }
            }.run().toMutableList() else ArrayList()

        val materialStatisticList =
            if (updatedAt.updateMaterialStatistics.isNotEmpty()) object : PaginationRequestExecutor<MaterialStatisticsDto>() {
                override suspend fun executeRequest(page: Int): List<MaterialStatisticsDto>? {
                    val result = api.getMaterialsStatistic(updatedAt.updateMaterialStatistics, page)
                    val success = result.success ?: return null
                    setPagination(success.meta.pagination)
                    return success.materials
                }
            }.run() else ArrayList()

        // The arguments are positional: programs, program statistics, materials, material
        // statistics, questions, then sections.
        return LearningProgramsNetwork(
            learningProgramsList.toMutableList(),
            learningProgramStatistics.toMutableList(),
            materialList.toMutableList(),
            materialStatisticList.toMutableList(),
            materialQuestionList,
            materialSectionList
        )
    }

    /**
     * Writes run in a fixed sequence: materials and their statistics, then sections and questions,
     * then programs and their statistics, and last the material-to-section links.
     */
    override suspend fun addToDatabase(dbModel: LearningProgramsDatabse) {
        compoundProvider.updateMaterials(dbModel!!.learningProgramMaterials)
        compoundProvider.updateMaterialStatistics(dbModel.learningProgramMaterialStatistics)

        compoundProvider.updateSections(dbModel.learningProgramSections)
        compoundProvider.updateQuestions(dbModel.learningProgramQuestions)

        compoundProvider.updateLearningPrograms(dbModel.learningPrograms)
        compoundProvider.updateProgramStatistics(dbModel.learningProgramStatistics)

        compoundProvider.addMaterialTestSections(dbModel.learningProgramQuestionSections)
    }

    override suspend fun addToCache(model: LearningProgramsDatabse, args: Array<out Any?>) {
        // A request without ids replaces the whole cache
        if (getIds(*args).isEmpty()) {
            memoryData?.clear()
        }
        // When ids were given, the model is added on top of the existing cache entries.
        memoryData?.add(model!!)
    }

    /**
     * Collects ids only from ID arguments and ignores nulls and values of other types. For
     * example, (ID(3), updatedAt, ID(7)) gives [3, 7].
     */
    private fun getIds(vararg args: Any?): IntArray {
        return args.mapNotNull { (it as? ID)?.id }
            .toIntArray()
    }

    /**
     * Uses the first update descriptor among the arguments. If there is none, it uses a default
     * instance, and the database and network steps then act on that default's sets.
     */
    private fun getUpdatedAt(vararg args: Any?): LearningProgramsDatabaseUpdatedAt {
        return args.filterIsInstance<LearningProgramsDatabaseUpdatedAt>().firstOrNull()
            ?: LearningProgramsDatabaseUpdatedAt()
    }

    /**
     * Wraps an Int so that an id can be told apart from the other values in the untyped argument
     * list.
     */
    class ID(val id: Int) {

    }
}
