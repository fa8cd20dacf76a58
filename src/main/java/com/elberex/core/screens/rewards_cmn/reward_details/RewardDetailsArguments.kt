package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.core.data.Reward
import com.elberex.screens.ScreenArguments

/**
 * A badge to show: either the loaded badge, or its id to load it by (of userId, or the signed-in
 * user).
 */
class RewardDetailsArguments private constructor(
    val reward: Reward?,
    val id: Int,
    val showVector: Boolean,
    val itemId: Int,
    val typeId: Int?,
    val sessionId: Int?,
    val userId: Int?
) : ScreenArguments {

    constructor(reward: Reward, showVector: Boolean, itemId: Int, typeId: Int?, sessionId: Int?, userId: Int?) :
        this(reward, reward.id, showVector, itemId, typeId, sessionId, userId)

    constructor(id: Int, typeId: Int?) : this(null, id, false, 0, typeId, null, null)
}
