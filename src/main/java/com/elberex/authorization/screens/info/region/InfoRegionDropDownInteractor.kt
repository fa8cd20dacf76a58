/*
 * Loads regions from the auth service, narrows them by a case-insensitive name match when a query
 * is given, and turns each one into a ComponentData holding its id and title for the list.
 */
package com.elberex.authorization.screens.info.region

import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.screens.types.base.interactor.Interactor

class InfoRegionDropDownInteractor : Interactor() {

    private val apiService = BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)

    suspend fun getItems(
        query: String?,
    ): List<ComponentData> {
        // A missing success result gives an empty list rather than an error.
        var list = apiService
            .suspendGetRegions()
            .success ?: listOf()

        // filtering
        if (query != null && query.isNotEmpty()) {
            list = list.filter { regionBean -> regionBean.name.contains(query, ignoreCase = true) }
        }

        val results = list.map {
            ComponentData().apply {
                this += IdComponent(it.id)
                this += TitleComponent(it.name)
            }
        }

        return results
    }

}
