package com.elberex.rating.data.beans

import com.elberex.core.data.api.Image

/**
 * The head of a user's rating: who, which place, how many points, which badges.
 */
class HeaderBean(
    val image: Image?,
    val name: String,
    val order: Int,
    val points: Int,
    val rewardsBean: RewardsBean
)
