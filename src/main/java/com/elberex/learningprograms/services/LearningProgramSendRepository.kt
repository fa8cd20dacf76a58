/*
 * Collects learning-program data recorded offline, sends it to the server and then clears what the
 * server accepted from the local database. getFromDatabase bundles the pending rows into a
 * ProgramDatabaseModel, addToNetwork posts each group and reports back only the parts that
 * succeeded, and addToDatabase uses that report to store server statistics and delete the matching
 * offline rows. The mappers handed to the base class convert between the network, send and
 * database models.
 */
package com.elberex.learningprograms.services

import com.elberex.core.app.BaseApp
import com.elberex.core.toBoolean
import com.elberex.core.services.repository.SendRepository
import com.elberex.learningprograms.data.db.providers.InteractionOfflineStatisticProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramCheckedProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsIsNewProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsMaterialStatisticsProvider
import com.elberex.learningprograms.data.db.providers.MaterialOfflineStatisticsProvider
import com.elberex.learningprograms.data.db.providers.ProgramMaterialTestAttemptProvider
import com.elberex.learningprograms.data.db.providers.ProgramsReviewsProvider

/**
 * The first mapper turns a ProgramNetworkModel into a ProgramDatabaseModel, and the second turns a
 * ProgramDatabaseModel into a ProgramSendModel.
 */
class LearningProgramSendRepository :
        SendRepository<ProgramNetworkModel, ProgramSendModel, ProgramDatabaseModel>(
                ProgramNetworkToDatabaseMapper(),
                ProgramDatabaseToSendMapper()
        ) {
    /**
     * Every dependency is resolved from the application assembly when the instance is constructed,
     * so BaseApp must be initialised before this repository is created.
     */
    private val apiService = BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)
    private val isNewProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsIsNewProvider::class.java)
    private val isCheckedProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramCheckedProvider::class.java)

    private val materialStatisticProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsMaterialStatisticsProvider::class.java)
    private val materialOfflineStatisticProvider = BaseApp.getApplication().assembly.getInstance(MaterialOfflineStatisticsProvider::class.java)
    private val interactionOfflineStatisticProvider = BaseApp.getApplication().assembly.getInstance(InteractionOfflineStatisticProvider::class.java)
    private val attemptsProvider = BaseApp.getApplication().assembly.getInstance(ProgramMaterialTestAttemptProvider::class.java)
    private val programReviewsProvider = BaseApp.getApplication().assembly.getInstance(ProgramsReviewsProvider::class.java)


    /**
     * Reads the full offline tables for material statistics, interactions, test attempts and
     * reviews, but keeps only the ids of the is-new and is-checked rows, since those lists are
     * sent as ids alone.
     */
    override suspend fun getFromDatabase(vararg args: Any?): ProgramDatabaseModel {
        val materialsStatistic = materialOfflineStatisticProvider.getList()
        val interactions = interactionOfflineStatisticProvider.getList()
        val attemptsOffline = attemptsProvider.getList()
        val isNew = isNewProvider.getList().map { it.id }
        val isChecked = isCheckedProvider.getList().map { it.id }
        val programReviews = programReviewsProvider.getList()
        return ProgramDatabaseModel(materialsStatistic, interactions, attemptsOffline, isNew, isChecked, programReviews)
    }

    /**
     * The four requests run one after another and do not depend on each other. A missing success
     * body gives an empty material list, and any flag that is null or false yields an empty id
     * list. For example, if sendIsChecked returns false, isCheckedIds is dropped from the result,
     * so those rows stay queued locally.
     */
    override suspend fun addToNetwork(model: ProgramSendModel): ProgramNetworkModel {
        val sentMaterials = apiService.sendMaterialsStatistic(model.materials).success?.materials
        val sentIsNew = apiService.sendIsNew(model.isNewIds).success?.toBoolean()
        val sentIsChecked = apiService.sendIsChecked(model.isCheckedIds).success?.toBoolean()
        val sentWriteReview = apiService.sendFeedback(model.reviews).success?.toBoolean()
        return ProgramNetworkModel(
                sentMaterials.orEmpty(),
                if (sentIsNew == true) model.isNewIds else emptyList(),
                if (sentIsChecked == true) model.isCheckedIds else emptyList(),
                if (sentWriteReview == true) model.reviews.map { it.learningProgramId } else emptyList()
        )
    }

    /**
     * The server's material statistics are saved before the offline copies are removed. The same
     * material ids are then matched against three different columns (id, material_id and
     * statistic_id) to clear statistics, interactions and attempts. Ids that are left out of the
     * network result are never deleted.
     */
    override suspend fun addToDatabase(model: ProgramDatabaseModel) {
        materialStatisticProvider.addList(model.materialsStatistic)
        val materialIdsToDelete = model.materialsStatistic.map { it.id }
        materialOfflineStatisticProvider.deleteListByIds(materialIdsToDelete, "id")
        interactionOfflineStatisticProvider.deleteListByIds(materialIdsToDelete, "material_id")
        attemptsProvider.deleteListByIds(materialIdsToDelete, "statistic_id")
        isNewProvider.deleteListByIds(model.isNewIds, "id")
        isCheckedProvider.deleteListByIds(model.isCheckedIds, "id")
        programReviewsProvider.deleteListByIds(model.reviews.map { it.id }, "id")
    }

    /**
     * The empty body means errors passed here are neither handled nor logged by this class.
     */
    override fun onError(error: Throwable) {
    }

}
