package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.modules.ModuleArguments

/**
 * Opens a badge's details in the rating module (links to a badge).
 */
class RewardDetailsModuleArguments(val id: Int) : ModuleArguments
