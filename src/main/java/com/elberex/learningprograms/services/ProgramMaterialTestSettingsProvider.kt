/*
 * Builds the learning-programs test settings once for this singleton. Defaults come from
 * hard-coded values and app string resources, and are then merged with the tests block of any
 * module configuration found.
 */
package com.elberex.learningprograms.services

import android.content.Context
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.learning_programs.R
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramMaterialTestSettingsProvider @Inject constructor(
    manager: ConfigurationManager,
    @AppContext val context: Context
) {

    /**
     * Starts as the defaults, so readers get usable values when the configuration has no module
     * entry. Only init replaces it.
     */
    var settings: CustomTestSettings = getDefault()
        private set

    init {
        // Looks up the "learning_programs" module and reads it as
        // CompetenciesModuleTestSettingsDto. A null result leaves the defaults in place.
        val moduleSettings = manager.getModuleSettings(
            "learning_programs",
            CompetenciesModuleTestSettingsDto::class.java
        )

        // Module-level test settings override the defaults
        if (moduleSettings != null) {
            settings = getDefault().merge(CustomTestSettings(moduleSettings.tests))
        }
    }

    /**
     * Creates a new CustomTestSettings on each call, so init merges onto its own instance rather
     * than the one already held in settings.
     */
    private fun getDefault()= CustomTestSettings().apply {
        put("show_result_text", true)
        put("test_passed",
                context.getString(R.string.tests_congratulations_70_percent))
        put("test_perfect",
                context.getString(R.string.tests_congratulations_70_percent))
        put("test_failed",
                context.getString(R.string.lj_test_failed_text))
        put("result_value", 1)
        put("show_answers", 2)
        put("allow_see_details", true)
    }
}
