/*
 * Builds the competency test settings by putting the competencies module's configured test values
 * over local defaults.
 */
package com.elberex.attestation.data.providers.competencies

import android.content.Context
import com.elberex.attestation.R
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

/**
 * Competency test settings: the defaults with those of the competencies module's configuration
 * over them.
 */
class CompetenciesSettingsProvider @Inject constructor(
    private val manager: ConfigurationManager,
    @AppContext private val context: Context
) {

    /**
     * Built again on each read, so a change in the configuration shows up without making a new
     * provider.
     */
    val settings: CompetencyTestSettings
        get() {
            val defaults = CustomTestSettings().apply {
                put("allow_see_details", true)
                put("result_value", 1)
                put("show_result_text", true)
                put("test_passed", context.getString(R.string.competency_test_passed_text))
            }
            // Only a map under the module's "tests" default setting is used. A missing module, or
            // a value of any other type, gives null.
            @Suppress("UNCHECKED_CAST")
            val module = manager.getModule("competencies")?.defaultSettings?.get("tests") as? Map<String, Any?>
            // The module's values go over the defaults in this merge.
            return CompetencyTestSettings(defaults.merge(CustomTestSettings(module)))
        }
}
