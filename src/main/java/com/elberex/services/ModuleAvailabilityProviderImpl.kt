/*
 * Decides whether a feature module may be shown by reading its entry in the server configuration
 * through ConfigurationManager. Modules are addressed either by configuration key or by numeric
 * id, and the companion's KEYS table translates between the two: forward by map lookup, backward
 * by scanning its entries. The id-based check lets the shell ids through without consulting the
 * configuration. For any other id it translates the id to a key and defers to the key-based check.
 */
package com.elberex.services

import com.elberex.attestation.AttestationModule
import com.elberex.authorization.AuthModule
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.discover.DiscoverModule
import com.elberex.events.EventsModule
import com.elberex.gift_store.GiftStoreModule
import com.elberex.info.InfoConstants
import com.elberex.learn.LearnModule
import com.elberex.learningprograms.LearningProgramsModule
import com.elberex.message_chat.MessagesModule
import com.elberex.modules.ExitModule
import com.elberex.modules.MainModule
import com.elberex.modules.Module
import com.elberex.rating.RatingModule
import com.elberex.results.CertificateModule
import com.elberex.results.ResultsModule
import javax.inject.Inject

/**
 * A module is available when the server's configuration has it enabled. The modules that make up
 * the shell itself (auth, main, exit) always are.
 */
class ModuleAvailabilityProviderImpl @Inject constructor(
    private val configurationManager: ConfigurationManager
) : ModuleAvailabilityProvider {

    /**
     * False both when the configuration has no entry for the key and when the entry's isAvailable
     * is false or null, since only a literal true passes the comparison.
     */
    override fun isModuleAvailable(moduleKey: String): Boolean =
        configurationManager.getModule(moduleKey)?.isAvailable == true

    override fun isModuleAvailable(moduleKey: Module): Boolean = isModuleAvailable(moduleKey.id)

    /**
     * An id outside both SHELL_MODULES and KEYS yields a null key, and null == true is false, so
     * unknown ids read as unavailable.
     */
    override fun isModuleAvailable(moduleId: Int): Boolean =
        moduleId in SHELL_MODULES || getModuleKey(moduleId)?.let { isModuleAvailable(it) } == true

    /**
     * A linear search over the map. The keys listed are all distinct, so at most one id matches,
     * and an unknown key gives null.
     */
    override fun getModuleId(moduleKey: String): Int? = KEYS.entries.firstOrNull { it.value == moduleKey }?.key

    /**
     * Null when the configuration has no entry for the key.
     */
    override fun getModuleOrder(moduleKey: String): Int? = configurationManager.getModule(moduleKey)?.order

    override fun getModuleKey(moduleId: Int): String? = KEYS[moduleId]

    companion object {
        private val SHELL_MODULES = setOf(AuthModule.MODULE_ID, MainModule.MODULE_ID, ExitModule.MODULE_ID)

        /** Module ids and their keys in the configuration. */
        private val KEYS = mapOf(
            LearnModule.MODULE_ID to "trainings",
            AttestationModule.MODULE_ID to "evaluations",
            InfoConstants.INFO_MODULE_ID to "infos",
            CertificateModule.MODULE_ID to "certificates",
            DiscoverModule.MODULE_ID to "discovers",
            RatingModule.MODULE_ID to "achievements",
            43844 to "team",
            MessagesModule.MODULE_ID to "messages",
            ResultsModule.MODULE_ID to "results",
            GiftStoreModule.MODULE_ID to "shop",
            43786 to "dashboard",
            EventsModule.MODULE_ID to "events",
            LearningProgramsModule.MODULE_ID to "learning_programs",
            ResultsModule.KPI_MODULE_ID to "kpi",
            AttestationModule.COMPETENCIES_MODULE_ID to "competencies",
            20032019 to "personal_data"
        )
    }
}
