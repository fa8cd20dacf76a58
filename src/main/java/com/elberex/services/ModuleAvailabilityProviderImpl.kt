package com.elberex.services

import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.modules.Module
import javax.inject.Inject

/**
 * A module is available when the server's configuration has it enabled. The modules that make up
 * the shell itself (auth, main, exit) always are.
 */
class ModuleAvailabilityProviderImpl @Inject constructor(
    private val configurationManager: ConfigurationManager
) : ModuleAvailabilityProvider {

    override fun isModuleAvailable(moduleKey: String): Boolean =
        configurationManager.getModule(moduleKey)?.isAvailable == true

    override fun isModuleAvailable(moduleKey: Module): Boolean = isModuleAvailable(moduleKey.id)

    override fun isModuleAvailable(moduleId: Int): Boolean =
        moduleId in SHELL_MODULES || getModuleKey(moduleId)?.let { isModuleAvailable(it) } == true

    override fun getModuleId(moduleKey: String): Int? = KEYS.entries.firstOrNull { it.value == moduleKey }?.key

    override fun getModuleOrder(moduleKey: String): Int? = configurationManager.getModule(moduleKey)?.order

    override fun getModuleKey(moduleId: Int): String? = KEYS[moduleId]

    companion object {
        private val SHELL_MODULES = setOf(43770, 43798, 43799)

        /** Module ids and their keys in the configuration. */
        private val KEYS = mapOf(
            43783 to "trainings",
            43780 to "evaluations",
            43781 to "infos",
            1488 to "certificates",
            43784 to "discovers",
            43800 to "achievements",
            43844 to "team",
            43792 to "messages",
            43944 to "results",
            16072018 to "shop",
            43786 to "dashboard",
            3122018 to "events",
            28102019 to "learning_programs",
            290319 to "kpi",
            19032019 to "competencies",
            20032019 to "personal_data"
        )
    }
}
