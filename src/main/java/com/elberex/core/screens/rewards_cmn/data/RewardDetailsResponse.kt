package com.elberex.core.screens.rewards_cmn.data

import com.elberex.core.data.RewardDto

/**
 * One badge with its description and the name of its category.
 */
class RewardDetailsResponse(val badge: RewardDto, val description: String?, val categoryName: String?)
