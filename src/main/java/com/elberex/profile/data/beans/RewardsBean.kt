package com.elberex.profile.data.beans

import com.elberex.core.data.RewardDto

/**
 * The user's badges with their categories.
 */
class RewardsBean(val badges: List<RewardDto>, val categories: List<Category>) {
    class Category(val id: Int, val name: String)
}
