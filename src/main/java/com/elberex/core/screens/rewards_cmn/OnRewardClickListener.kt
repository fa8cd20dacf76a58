/*
 * Contract for a tap on a reward, giving its list position.
 */
package com.elberex.core.screens.rewards_cmn

import com.elberex.core.data.Reward

interface OnRewardClickListener {
    fun onRewardItemClick(position: Int, data: Reward)
}
