package com.elberex.core.screens.rewards_cmn.data

import com.elberex.core.data.Category
import com.elberex.core.data.RewardDto

/**
 * A page of badges with the categories they belong to.
 */
class RewardsResponse(val badges: List<RewardDto>?, val categories: List<Category>?, val page: Int, val pagesCount: Int)
