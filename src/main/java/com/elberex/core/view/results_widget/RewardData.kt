package com.elberex.core.view.results_widget

import com.elberex.core.data.Category
import com.elberex.core.data.RewardDto

/**
 * Rewards widget as the server sends it: the badge categories and the badges.
 */
class RewardData(val categories: List<Category>?, val badges: List<RewardDto>) : WidgetData
