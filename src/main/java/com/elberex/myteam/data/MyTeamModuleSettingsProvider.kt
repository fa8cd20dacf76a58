/*
 * Reads the "team" module's default settings from the configuration and parses them into Settings;
 * a missing module or missing default settings turns reports off.
 */
package com.elberex.myteam.data

import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

/**
 * The team module's settings from the company configuration.
 */
class MyTeamModuleSettingsProvider @Inject constructor(
    private val configurationManager: ConfigurationManager,
    private val parser: ModuleSettingsParser
) {

    class Settings(private val reports: Boolean?) {
        /**
         * A null flag counts as false.
         */
        fun isReportsAvailable(): Boolean = reports == true
    }

    fun getSettings(): Settings =
        configurationManager.getModule("team")?.defaultSettings?.let { parser.parse(it, Settings::class.java) } ?: Settings(false)
}
