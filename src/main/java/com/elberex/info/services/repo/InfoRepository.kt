package com.elberex.info.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.repository.DataRepository
import com.elberex.core.services.repository.Mapper
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.local.InfoSubCategory
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.data.requests.get.InfoAllDataUpdateDto
import com.elberex.info.services.api.InfoApiInteractorService
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.HttpException

/**
 * Serves the categories from memory, database or network. The args may hold ID or CategoryID
 * entries, which narrow the result to those categories (an ID is also fetched from the network
 * whole), and one InfoUpdatesData with the ids to fetch again and to delete.
 */
@Singleton
class InfoRepository @Inject constructor(
    private val api: InfoApiInteractorService,
    private val compoundProvider: InfoCompoundProvider,
    storage: InfoMemoryStorage
) : DataRepository<InfoAllDataUpdateDto, InfoDatabaseData>(storage, object : Mapper<InfoAllDataUpdateDto, InfoDatabaseData> {
    override fun map(from: InfoAllDataUpdateDto) = InfoDatabaseData(
        from.categories.map { InfoCategory(it) },
        from.categories.map { InfoCategoryStatistic(it) },
        from.subcategories.map { InfoSubCategory(it) },
        from.materials.map { InfoMaterial(it) },
        from.materials.map { InfoMaterialStatistic(it) }
    )
}) {

    /**
     * A category to reload from the network and to read.
     */
    class ID(val id: Int)

    /**
     * A category to read.
     */
    class CategoryID(val id: Int)

    private val errorChecker: ErrorChecker = BaseApp.getApplication().assembly.getInstance(ErrorChecker::class.java)

    override suspend fun getFromCache(vararg args: Any?): InfoDatabaseData =
        memoryData!!.getByIds(*categoryIds(args))

    override suspend fun getFromDatabase(vararg args: Any?): InfoDatabaseData {
        // Items the server no longer has are removed before the read.
        updates(args)?.let {
            compoundProvider.deleteCategories(it.deleteCategories)
            compoundProvider.deleteSubCategories(it.deleteSubcategoriesIds)
            compoundProvider.deleteMaterials(it.deleteMaterialIds)
        }
        return InfoDatabaseData(compoundProvider.getCategories(*categoryIds(args)))
    }

    override suspend fun getFromNetwork(vararg args: Any?): InfoAllDataUpdateDto {
        val updates = updates(args) ?: InfoUpdatesData()
        val categories = (updates.updateCategoryIds + args.filterIsInstance<ID>().map { it.id }).distinct()
        // Nothing changed and nothing asked for: no request.
        if (categories.isEmpty() && updates.updateSubcategoryIds.isEmpty() && updates.updateMaterialIds.isEmpty()) {
            return InfoAllDataUpdateDto()
        }
        return api.getAllInfoByIds(categories, updates.updateSubcategoryIds, updates.updateMaterialIds)
    }

    override suspend fun addToDatabase(dbModel: InfoDatabaseData) {
        compoundProvider.addAll(dbModel)
    }

    /**
     * A read of every category replaces the cache; a read of some is merged into it.
     */
    override suspend fun addToCache(model: InfoDatabaseData, vararg args: Any?) {
        if (categoryIds(args).isEmpty()) {
            memoryData?.clear()
        }
        memoryData?.add(model)
    }

    @Throws(MaintenanceException::class, IOException::class)
    override fun onError(e: HttpException) {
        try {
            errorChecker.checkError(e.response()?.errorBody()?.string())
        } catch (e: UpdateException) {
            e.printStackTrace()
        }
    }

    private fun categoryIds(args: Array<out Any?>): IntArray =
        args.mapNotNull { (it as? ID)?.id ?: (it as? CategoryID)?.id }.toIntArray()

    private fun updates(args: Array<out Any?>): InfoUpdatesData? = args.firstOrNull { it is InfoUpdatesData } as InfoUpdatesData?
}
