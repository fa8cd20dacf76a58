/*
 * The repository works out which info categories, subcategories and materials must be refreshed or
 * deleted locally. It compares the server's update times with the records held by
 * InfoCompoundProvider. getFromNetwork wraps the API response. addToDatabase takes the mapped
 * InfoUpdatesData, writes per-item statistics through the provider and fills the shared
 * updatedData object, which getFromCache returns. Until addToDatabase has run, getFromCache
 * returns a default-constructed InfoUpdatesData.
 */
package com.elberex.info.services.repo

import com.elberex.core.toBoolean
import com.elberex.core.app.BaseApp
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.repository.DataRepository
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.data.requests.get.InfoAllDataUpdateDto
import com.elberex.info.services.api.InfoApiInteractorService
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.HttpException

/** A class to work with updates. */
@Singleton
class InfoUpdateRepository
@Inject
constructor(mapper: InfoNetworkUpdatedAtMapper) :
    DataRepository<InfoUpdatesNetworkData, InfoUpdatesData>(null, mapper) {

    // Dependencies are fetched from the application's assembly when the singleton is constructed,
    // not through the injected constructor.
    private val api: InfoApiInteractorService =
        BaseApp.getApplication().assembly.getInstance(InfoApiInteractorService::class.java)
    private val errorChecker: ErrorChecker =
        BaseApp.getApplication().assembly.getInstance(ErrorChecker::class.java)
    // The same instance is mutated by addToDatabase and handed out by getFromCache, so a caller
    // holding it sees later updates.
    private var updatedData = InfoUpdatesData()
    private var compoundProvider: InfoCompoundProvider =
        BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java)

    /** {@inheritDoc} */
    override suspend fun getFromCache(vararg args: Any?): InfoUpdatesData {
        return updatedData
    }

    /** {@inheritDoc} */
    override suspend fun getFromDatabase(vararg args: Any?): InfoUpdatesData {
        // No stored copy is read here; a fresh default object is returned each time, and the
        // persisted state lives only in the provider.
        return InfoUpdatesData()
    }

    /** {@inheritDoc} */
    override suspend fun getFromNetwork(vararg args: Any?): InfoUpdatesNetworkData {
        val response: InfoAllDataUpdateDto = api.getUpdatesInfoKt()
        return InfoUpdatesNetworkData(
            categories = response.categories,
            subcategories = response.subcategories,
            materials = response.materials
        )
    }

    /** {@inheritDoc} */
    override suspend fun addToDatabase(dbModel: InfoUpdatesData) {
        // Locally stored update records are the baseline for both the deletion and refresh
        // comparisons below.
        val categoriesUpdates = compoundProvider.getCategoriesUpdates()
        val subCategoriesUpdates = compoundProvider.getSubCategoriesUpdates()
        val materialsUpdates = compoundProvider.getMaterialsUpdates()

        val categoryIds = dbModel.networkCategories.map { it.id }
        val subCategoryIds = dbModel.networkSubcategories.map { it.id }
        val materialIds = dbModel.networkMaterials.map { it.id }

        // Ids known locally but absent from the server list are marked for deletion; for example,
        // local [1, 2, 3] against server [2, 3, 4] gives [1].
        val deleteCategories = categoriesUpdates.map { it.id }.filterNot { it in categoryIds }
        val deleteSubcategoriesIds = subCategoriesUpdates.map { it.id }.filterNot { it in subCategoryIds }
        val deleteMaterialIds = materialsUpdates.map { it.id }.filterNot { it in materialIds }

        // обновляем поля на последнее значение
        compoundProvider.updateCategoryStatistics(
            dbModel.networkCategories.map {
                // The server's isNew flag is converted with toBoolean before it is stored.
                InfoCategoryStatistic(it.id, it.isNew.toBoolean(), it.viewDate)
            }
        )
        compoundProvider.updateMaterialStatistics(
            dbModel.networkMaterials.map {
                InfoMaterialStatistic(
                    id = it.id,
                    viewDate = it.viewDate,
                    isFavorite = it.isFavorite.toBoolean(),
                    isNew = it.isNew.toBoolean()
                )
            }
        )

        // A server item is kept when it has no local record or its updatedAt is strictly newer.
        // For example, local 100 against server 100 is skipped, while an id missing locally is
        // always refreshed. Subcategories and materials use the same rule.
        val updateCategoryIds = dbModel.networkCategories.filter { category ->
            val outdatedCategory = categoriesUpdates.find { it.id == category.id }
            return@filter outdatedCategory == null || category.updatedAt > outdatedCategory.updatedAt
        }.map { it.id }

        val updateSubcategoryIds = dbModel.networkSubcategories.filter { category ->
            val outdatedCategory = subCategoriesUpdates.find { it.id == category.id }
            return@filter outdatedCategory == null || category.updatedAt > outdatedCategory.updatedAt
        }.map { it.id }

        val updateMaterialIds = dbModel.networkMaterials.filter { material ->
            val outdatedMaterial = materialsUpdates.find { it.id == material.id }
            return@filter outdatedMaterial == null || material.updatedAt > outdatedMaterial.updatedAt
        }.map { it.id }

        // All six lists replace the previous values wholesale on the shared object.
        updatedData.updateCategoryIds = updateCategoryIds
        updatedData.updateSubcategoryIds = updateSubcategoryIds
        updatedData.updateMaterialIds = updateMaterialIds
        updatedData.deleteCategories = deleteCategories
        updatedData.deleteSubcategoriesIds = deleteSubcategoriesIds
        updatedData.deleteMaterialIds = deleteMaterialIds
    }

    /** {@inheritDoc} */
    override suspend fun addToCache(model: InfoUpdatesData, vararg args: Any?) {}

    /** {@inheritDoc} */
    @Throws(MaintenanceException::class, IOException::class)
    override fun onError(e: HttpException) {
        try {
            // The error body is null when the response or its body is absent. It is passed to
            // ErrorChecker either way. Only UpdateException is caught and printed; other
            // exceptions from checkError propagate to the caller.
            val error = e.response()?.errorBody()?.string()
            errorChecker.checkError(error)
        } catch (e: UpdateException) {
            e.printStackTrace()
        }
    }
}
