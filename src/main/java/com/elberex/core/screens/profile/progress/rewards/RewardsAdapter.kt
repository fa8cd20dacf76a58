/*
 * Shows badges as grid tiles and sends taps on them back to the screen's presenter. The screen's
 * view calls showBadges to replace the whole list, or addBadges to append the next page. Each
 * holder draws its ComponentData through a RewardComponentView. A tap takes the Reward out of the
 * tile's ItemComponent and passes it to widgetClick. widgetClick sends it to whichever presenter
 * type accepts widget clicks, together with a callback that rebinds just that tile.
 */
package com.elberex.core.screens.profile.progress.rewards

import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.view.RewardComponentView
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Badge tiles; a tap reports a "badge" widget click with the badge, and the tile is redrawn when
 * the presenter says it was seen.
 */
class RewardsAdapter<P : Presenter<*, *, *, *>>(presenter: P) :
    ListAdapter<P, ComponentData, RewardsAdapter.RewardHolder<P>>(presenter) {

    /**
     * The adapter owns this list and getItem and getItemCount read from it. Because it is private,
     * only showBadges and addBadges change it, and each of them notifies the list.
     */
    private val badges = mutableListOf<ComponentData>()

    /**
     * Replaces every tile, so it suits a first page or a full reload.
     */
    fun showBadges(list: List<ComponentData>) {
        badges.clear()
        badges += list
        notifyDataSetChanged()
    }

    fun addBadges(list: List<ComponentData>) {
        // The old size is the first inserted position. With 12 tiles shown and 6 added, positions
        // 12 to 17 are announced and the rows already drawn stay as they are.
        val start = badges.size
        badges += list
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItem(position: Int): ComponentData = badges[position]

    override fun getItemCount(): Int = badges.size

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: P): RewardHolder<P> =
        RewardHolder(inflateView(parent, R.layout.item_reward), presenter)

    class RewardHolder<P : Presenter<*, *, *, *>>(view: View, presenter: P) : ScreenViewHolder<ComponentData, P>(view, presenter) {

        init {
            view.setOnClickListener {
                // Tiles whose data has no ItemComponent holding a Reward ignore the tap.
                val reward = (actualData?.data?.get(ItemComponent::class.java) as? ItemComponent)?.value as? Reward
                // The callback asks the list to rebind this tile at its current position, so
                // refreshState runs again for it.
                if (reward != null) widgetClick(presenter, "badge", null, reward) { bindingAdapter?.notifyItemChanged(adapterPosition) }
            }
        }

        // Runs on every bind and rebind, with the data that getItem returns for this position.
        override fun refreshState(data: ComponentData) {
            itemView.findViewById<RewardComponentView>(R.id.reward).setMaterial(data)
        }
    }

    companion object {
        /** Passes a widget click to a presenter that takes them. */
        fun widgetClick(presenter: Any, type: String, id: Int?, arg: Any?, callback: ((Any?) -> Unit)?) {
            // A presenter of any other type drops the click, because this when has no else branch.
            when (presenter) {
                is WidgetClick -> presenter.onWidgetClick(type, id, arg, callback)
                is BaseProfileMainPresenter<*, *, *, *, *> -> presenter.onWidgetClick(type, id, arg, callback)
            }
        }
    }
}
