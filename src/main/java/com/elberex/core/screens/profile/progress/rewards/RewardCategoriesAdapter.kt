/*
 * Shows badge categories; WidgetsAdapter places it in a horizontal list. Each row reads its name,
 * id and points from the ComponentData map, keyed by component class. showCategories replaces the
 * whole list and redraws. A tap builds a Category and hands it with the presenter to
 * RewardsAdapter.widgetClick.
 */
package com.elberex.core.screens.profile.progress.rewards

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.Category
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.PointsComponent
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Badge categories with their points; a tap reports a "badge" widget click with the category.
 */
class RewardCategoriesAdapter<P : Presenter<*, *, *, *>>(presenter: P) :
    ListAdapter<P, ComponentData, RewardCategoriesAdapter.CategoryHolder<P>>(presenter) {

    /**
     * A private list: showCategories clears it and copies the elements in, so later changes to the
     * caller's list do not show here.
     */
    private val categories = mutableListOf<ComponentData>()

    fun showCategories(list: List<ComponentData>) {
        categories.clear()
        categories += list
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): ComponentData = categories[position]

    override fun getItemCount(): Int = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: P): CategoryHolder<P> =
        CategoryHolder(inflateView(parent, R.layout.item_reward_category), presenter)

    class CategoryHolder<P : Presenter<*, *, *, *>>(view: View, presenter: P) : ScreenViewHolder<ComponentData, P>(view, presenter) {

        init {
            view.setOnClickListener {
                // A holder with no bound data ignores taps.
                val data = actualData ?: return@setOnClickListener
                val name = (data.data[CategoryComponent::class.java] as? CategoryComponent)?.name
                // Without an IdComponent the tap is dropped. A missing name stays null, and
                // missing points count as 0.
                val id = (data.data[IdComponent::class.java] as? IdComponent)?.id ?: return@setOnClickListener
                val points = (data.data[PointsComponent::class.java] as? PointsComponent)?.points ?: 0
                RewardsAdapter.widgetClick(presenter, "badge", id, Category(id, name, points), null)
            }
        }

        override fun refreshState(data: ComponentData) {
            itemView.findViewById<TextView>(R.id.title).text =
                (data.data[CategoryComponent::class.java] as? CategoryComponent)?.name
            // getQuantityString picks the plural form by points and also uses points as the format
            // argument; in English, 1 takes the "one" form and 5 the "other" form.
            val points = (data.data[PointsComponent::class.java] as? PointsComponent)?.points ?: 0
            itemView.findViewById<TextView>(R.id.description).text =
                itemView.resources.getQuantityString(R.plurals.common_scores_text, points, points)
        }
    }
}
