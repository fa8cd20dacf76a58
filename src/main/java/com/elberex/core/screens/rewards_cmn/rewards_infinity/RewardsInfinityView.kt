/*
 * Android side of the paged badge list. It shows a three-column grid fed through RewardsAdapter
 * and an empty-state view. A scroll listener tells the presenter whenever the bottom of the list
 * is reached, and the presenter decides whether to load more.
 */
package com.elberex.core.screens.rewards_cmn.rewards_infinity

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.profile.progress.rewards.RewardsAdapter
import com.elberex.core.services.Notifier
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class RewardsInfinityView @Inject constructor() : AndroidView<RewardsInfinityPresenter>() {

    private lateinit var adapter: RewardsAdapter<RewardsInfinityPresenter>
    private lateinit var empty: View

    val defaultTitle: String
        get() = context.getString(R.string.common_badges_title)

    override fun getLayoutId(): Int = R.layout.screen_rewards

    override fun bindView(view: View) {
        adapter = RewardsAdapter(presenter)
        empty = view.findViewById(R.id.empty)
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@RewardsInfinityView.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // canScrollVertically(1) is false once the list cannot move further down. This
                    // runs on every scroll event at the bottom, so the presenter's page and
                    // loading checks filter out the repeats.
                    if (!recyclerView.canScrollVertically(1)) presenter.onListEnd()
                }
            })
        }
    }

    fun showBadges(badges: List<ComponentData>) {
        adapter.showBadges(badges)
        // The empty state follows only the first page; addBadges leaves it unchanged.
        empty.visibility = if (badges.isEmpty()) View.VISIBLE else View.GONE
    }

    fun addBadges(badges: List<ComponentData>) {
        adapter.addBadges(badges)
    }

    fun showNoNetwork() {
        // Uses the same long no-network notice as the other badge screens.
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }
}
