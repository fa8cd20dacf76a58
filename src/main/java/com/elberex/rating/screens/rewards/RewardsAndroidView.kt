/*
 * Shows a user's badges in a three-column grid under a horizontal row of their categories, with an
 * empty notice when there are no badges. bindView creates both adapters and attaches them to the
 * lists. showRewards then fills them, and showError shows a long notice.
 */
package com.elberex.rating.screens.rewards

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.profile.progress.rewards.RewardCategoriesAdapter
import com.elberex.core.screens.profile.progress.rewards.RewardsAdapter
import com.elberex.core.services.Notifier
import com.elberex.rating.R
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class RewardsAndroidView @Inject constructor() : AndroidView<RewardsPresenter>() {

    /**
     * These are lateinit, so calling showRewards before bindView throws, because they stay unset
     * until then.
     */
    private lateinit var badgesAdapter: RewardsAdapter<RewardsPresenter>
    private lateinit var categoriesAdapter: RewardCategoriesAdapter<RewardsPresenter>
    private lateinit var empty: View

    override fun getLayoutId() = R.layout.screen_rating_rewards

    override fun getTitle(): String = context.getString(R.string.achievements_badges_tab_title)

    override fun bindView(root: View) {
        super.bindView(root)
        badgesAdapter = RewardsAdapter(presenter)
        categoriesAdapter = RewardCategoriesAdapter(presenter)
        // Categories scroll sideways in a single row.
        root.findViewById<RecyclerView>(R.id.categories_list).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = categoriesAdapter
        }
        root.findViewById<RecyclerView>(R.id.badges_list).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = badgesAdapter
        }
        empty = root.findViewById(R.id.empty_bages)
    }

    fun showRewards(badges: List<ComponentData>, categories: List<ComponentData>) {
        // The notice depends on the badges only; categories are still shown while it is visible.
        empty.visibility = if (badges.isEmpty()) View.VISIBLE else View.GONE
        badgesAdapter.showBadges(badges)
        categoriesAdapter.showCategories(categories)
    }

    fun showError() = Notifier.notify(root, R.string.achievements_data_dwnld_error_alert_text, Notifier.Length.LONG)
}
