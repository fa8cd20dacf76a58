package com.elberex.core.screens.rewards_cmn.rewards_infinity

import com.elberex.core.data.Category
import com.elberex.screens.ScreenArguments

/**
 * Badges of a user (the signed-in one when userId is null), of one category when one is given.
 * screenTitle names the section that opens the screen (the rating passes "rating"), not a text to show.
 */
class RewardsInfinityScreenArguments(
    val showBack: Boolean,
    val itemId: Int,
    val category: Category?,
    val userId: Int?,
    val categoryId: Int?,
    val isOtherUser: Boolean = false,
    val isManager: Boolean = false,
    val screenTitle: String = ""
) : ScreenArguments
