/*
 * Builds the city choices for the drop-down. It loads all regions from the auth API and keeps the
 * cities of the region whose name equals the first entry stored in the region repository. It then
 * narrows them by query and wraps each one as id and title component data.
 */
package com.elberex.authorization.screens.info.city

import com.elberex.authorization.screens.info.region.InfoRegionDropDownRepository
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.screens.types.base.interactor.Interactor

class InfoCityDropDownInteractor : Interactor() {
    private val apiService: AuthRetrofitInteractorService = BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)
    private val selectionRegionRepository: InfoRegionDropDownRepository = BaseApp.getApplication().assembly.getInstance(InfoRegionDropDownRepository::class.java)

    suspend fun getItems(query: String): List<ComponentData> {
        // cities of the region currently selected in the region drop-down
        val result = apiService.suspendGetRegions().success
                ?.filter { it.name == selectionRegionRepository.fetch()?.get(0)?.first() }
                ?.flatMap { it.cities }.orEmpty()

        // An empty query keeps every city; otherwise matching ignores case, so "sk" matches both
        // "Omsk" and "SKOPJE".
        val models = if (query.isNotEmpty()) {
            result.filter { it.name.contains(query, true) }
        } else {
            result
        }

        // Each city becomes one ComponentData; a city with id 7 named "Omsk" gets IdComponent(7)
        // and TitleComponent("Omsk").
        return models.map { cityBean ->
            ComponentData().apply {
                this += IdComponent(cityBean.id)
                this += TitleComponent(cityBean.name)
            }
        }
    }
}
