package com.elberex.results

import com.elberex.core.data.ResultType
import com.elberex.modules.ModuleArguments

/** What "My results" opens with: a filter of the learning list and, from a link, a tab. */
class ResultsModuleArguments @JvmOverloads constructor(
    val filter: ResultType,
    val tab: String? = null
) : ModuleArguments
