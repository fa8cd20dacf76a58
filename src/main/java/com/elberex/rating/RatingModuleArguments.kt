package com.elberex.rating

import com.elberex.modules.ModuleArguments

/**
 * What the rating module opens: a category of the link ("user", "rating", "ratings") and, for a
 * user, whose rating.
 */
class RatingModuleArguments @JvmOverloads constructor(
    val category: String,
    val userId: Int = 0,
    val tab: Int? = null
) : ModuleArguments
