package com.elberex.core.view.results_widget

import com.elberex.core.data.ComponentData

/**
 * Rewards widget ready for display: the categories with their points, and the badges.
 */
class RewardDataComponent(val categories: List<ComponentData>, val rewards: List<ComponentData>) : WidgetData
