/*
 * Decides which optional sections the main results screen offers: KPI when the availability
 * provider reports the KPI module, and certificates when the store's flag is true.
 */
package com.elberex.results.screens.main

import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.results.ResultsModule
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class MainResultsInteractor @Inject constructor(
    private val store: KeyValueStore,
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider
) : Interactor() {

    fun kpiEnabled() = moduleAvailabilityProvider.isModuleAvailable(ResultsModule.KPI_MODULE_ID)

    fun certificateEnabled() = store.getBoolean("isCertificatesEnabled")
}
