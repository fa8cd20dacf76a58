/*
 * Builds a drawer description for a configuration key. The availability provider turns the key
 * into a module id, ModuleManager supplies the module under that id, and the application's
 * description factory describes it.
 */
package com.elberex.services

import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.modules.ModuleManager
import javax.inject.Inject

/**
 * The drawer's description of the module with the configuration key, with its new-materials count.
 */
class ModuleDescriptionProviderImpl @Inject constructor(
    private val moduleManager: ModuleManager,
    private val availabilityProvider: ModuleAvailabilityProvider
) : ModuleDescriptionProvider {

    override fun getModuleDescription(key: String): ElberexModuleDescription? {
        // Null for a key with no id in the table, or for an id the manager holds no module under.
        val module = availabilityProvider.getModuleId(key)?.let { moduleManager.modules[it] } ?: return null
        // as? returns null rather than throwing when the factory yields another description type.
        return BaseApp.getApplication().moduleDescriptionFactory.createDescription(module) as? ElberexModuleDescription
    }
}
