/*
 * Gathers locally stored info statistics (new flags, view dates and favorites for categories and
 * materials), sends them to the server and deletes stored entries. getFromDatabase snapshots the
 * five offline provider lists into one InfoDatabaseModel. addToNetwork posts each non-empty group
 * through InfoApiInteractorService and returns only the items the server acknowledged.
 * addToDatabase deletes whatever lists it receives from the same providers. The two mappers passed
 * to SendRepository convert between these models, and onError ignores the throwable it gets.
 */
package com.elberex.info.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.SendRepository
import com.elberex.info.data.providers.InfoCategoryIsNewProvider
import com.elberex.info.data.providers.InfoCategoryViewDateProvider
import com.elberex.info.data.providers.InfoMaterialIsFavoriteProvider
import com.elberex.info.data.providers.InfoMaterialIsNewProvider
import com.elberex.info.data.providers.InfoMaterialViewDateProvider
import com.elberex.info.services.api.InfoApiInteractorService
import javax.inject.Singleton

@Singleton
class InfoStatisticSendRepository :
    SendRepository<InfoNetworkModel, InfoNetworkModel, InfoDatabaseModel>(InfoNetworkToDatabaseMapper(), InfoDatabaseToSendMapper()) {

    /**
     * Every dependency is fetched from the application's assembly while the repository is being
     * constructed, so the application must already be available at that point.
     */
    private val apiService: InfoApiInteractorService = BaseApp.getApplication().assembly.getInstance(InfoApiInteractorService::class.java)

    private val offlineCategoryIsNewProvider: InfoCategoryIsNewProvider =
            BaseApp.getApplication().assembly.getInstance(InfoCategoryIsNewProvider::class.java)
    private val offlineCategoryViewDateProvider: InfoCategoryViewDateProvider =
            BaseApp.getApplication().assembly.getInstance(InfoCategoryViewDateProvider::class.java)
    private val offlineMaterialIsNewProvider: InfoMaterialIsNewProvider =
            BaseApp.getApplication().assembly.getInstance(InfoMaterialIsNewProvider::class.java)
    private val offlineMaterialIsFavoriteProvider: InfoMaterialIsFavoriteProvider =
            BaseApp.getApplication().assembly.getInstance(InfoMaterialIsFavoriteProvider::class.java)
    private val offlineMaterialViewDateProvider: InfoMaterialViewDateProvider =
            BaseApp.getApplication().assembly.getInstance(InfoMaterialViewDateProvider::class.java)

    /**
     * filterParams is ignored; the result is whatever each provider's list holds at the moment of
     * the call.
     */
    override suspend fun getFromDatabase(vararg filterParams: Any?): InfoDatabaseModel {
        return InfoDatabaseModel(
            categoriesIsNew = offlineCategoryIsNewProvider.list,
            categoriesViewDate = offlineCategoryViewDateProvider.list,
            materialsIsNew = offlineMaterialIsNewProvider.list,
            materialsIsFavorite = offlineMaterialIsFavoriteProvider.list,
            materialsViewDate = offlineMaterialViewDateProvider.list
        )
    }

    /**
     * The three requests run one after another; if one throws, the later ones are skipped and no
     * model is returned.
     */
    override suspend fun addToNetwork(networkItems: InfoNetworkModel): InfoNetworkModel {

        val resultIsFavorite = if(networkItems.materialsIsFavorite.isNotEmpty())
            apiService.sendFavoriteInfo(networkItems.materialsIsFavorite)
        else null
        // A single request carries both the category and the material ids, so one success flag
        // decides both returned id lists.
        val resultIsNew = if(networkItems.categoriesIsNewId.isNotEmpty() || networkItems.materialsIsNewId.isNotEmpty()) {
            apiService.sendIsNew(
                categories = networkItems.categoriesIsNewId,
                materials = networkItems.materialsIsNewId
            )
        } else null
        val resultInfoView = if(networkItems.categoriesViewDate.isNotEmpty() || networkItems.materialsViewDate.isNotEmpty()) {
            apiService.sendInfoView(
                categories = networkItems.categoriesViewDate,
                materials = networkItems.materialsViewDate
            )
        } else null

        // Only confirmed items come back. For example, favorites [a, b] are returned when success
        // == 1, but an empty list is returned when success has any other value or the request was
        // skipped. View dates instead take the lists reported in the response's success object.
        return InfoNetworkModel(
            categoriesViewDate = resultInfoView?.success?.categories ?: listOf(),
            materialsViewDate = resultInfoView?.success?.materials ?: listOf(),
            materialsIsFavorite = if(resultIsFavorite?.success == 1) networkItems.materialsIsFavorite else listOf(),
            categoriesIsNewId = if(resultIsNew?.success == 1) networkItems.categoriesIsNewId else listOf(),
            materialsIsNewId = if(resultIsNew?.success == 1) networkItems.materialsIsNewId else listOf(),
        )
    }

    /**
     * Removes exactly the items passed in from each provider, so when given the confirmed items it
     * leaves the unconfirmed ones stored.
     */
    override suspend fun addToDatabase(item: InfoDatabaseModel) {
        with(item){
            offlineCategoryIsNewProvider.deleteListObjects(categoriesIsNew)
            offlineCategoryViewDateProvider.deleteListObjects(categoriesViewDate)
            offlineMaterialIsNewProvider.deleteListObjects(materialsIsNew)
            offlineMaterialIsFavoriteProvider.deleteListObjects(materialsIsFavorite)
            offlineMaterialViewDateProvider.deleteListObjects(materialsViewDate)
        }
    }

    override fun onError(error: Throwable) {
        //nothing to do
    }
}
