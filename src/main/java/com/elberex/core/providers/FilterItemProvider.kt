package com.elberex.core.providers

import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

/**
 * Orders material-type filters as the company orders its modules; types of unknown modules go last.
 */
class FilterItemProvider @Inject constructor(private val configurationManager: ConfigurationManager) {

    fun getFiltersOrderedByModuleList(list: List<String>): List<String> {
        val order = configurationManager.modules.orEmpty().map { it.key }
        return list.sortedBy { filter ->
            val index = order.indexOf(moduleKey(filter))
            if (index < 0) Int.MAX_VALUE else index
        }
    }

    private fun moduleKey(filter: String) = when (filter) {
        "tests", "interviews", "surveys" -> "evaluations"
        else -> filter
    }
}
