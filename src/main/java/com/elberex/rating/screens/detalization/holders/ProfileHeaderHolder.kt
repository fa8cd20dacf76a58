/*
 * Binds the profile header above the detalization list: avatar, name, rating place and points,
 * plus horizontal lists of badges and badge categories. init wires the adapters, layout managers,
 * divider and snap helper once per holder. refreshState sums category points and switches between
 * the badge lists and the empty view. Each refreshState registers the holder as a global layout
 * listener on the badge list, and onGlobalLayout removes it after one callback.
 */
package com.elberex.rating.screens.detalization.holders

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.PointsComponent
import com.elberex.core.screens.profile.progress.rewards.RewardCategoriesAdapter
import com.elberex.core.screens.profile.progress.rewards.RewardsAdapter
import com.elberex.core.view.StartSnapHelper
import com.elberex.core.view.decorators.DividerItemDecorator
import com.elberex.core.view.image.ElberexImageView
import com.elberex.rating.R
import com.elberex.rating.data.beans.HeaderBean
import com.elberex.rating.screens.detalization.DetalizationPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import java.util.Locale

class ProfileHeaderHolder constructor(
    itemView: View,
    presenter: DetalizationPresenter,
    isTablet: Boolean
) : ScreenViewHolder<Any, DetalizationPresenter>(itemView, presenter), ViewTreeObserver.OnGlobalLayoutListener {
    private val avatar: ElberexImageView
    private val name: TextView
    private val position: TextView
    private val points: TextView
    private val pointsText: TextView
    private val achievementsPoints: TextView
    private val emptyView: View
    private val seeMore: TextView
    private val rewardsAdapter: RewardsAdapter<DetalizationPresenter>
    private val categoriesAdapter: RewardCategoriesAdapter<DetalizationPresenter>
    private val rewardList: RecyclerView
    private val categoriesList: RecyclerView

    init {
        avatar = itemView.findViewById(R.id.user_avatar)
        name = itemView.findViewById(R.id.user_name)
        position = itemView.findViewById(R.id.user_place)
        points = itemView.findViewById(R.id.user_points)
        pointsText = itemView.findViewById(R.id.user_points_text)
        achievementsPoints = itemView.findViewById(R.id.achievements_points)
        emptyView = itemView.findViewById(R.id.empty_bages)
        rewardsAdapter = RewardsAdapter<DetalizationPresenter>(presenter)
        categoriesAdapter = RewardCategoriesAdapter<DetalizationPresenter>(presenter)
        seeMore = itemView.findViewById(R.id.see_more)
        categoriesList = itemView.findViewById(R.id.categories_list)
        rewardList = itemView.findViewById(R.id.badges_list)
        // seeMore is hidden here and again on every refresh, and nothing in this holder ever shows
        // it.
        seeMore.visibility = View.GONE
        achievementsPoints.setOnClickListener { presenter.onAchievementsClick() }
        // Both lists scroll horizontally. Only the badge list gets the reward_offset divider and
        // the start snap helper.
        rewardList.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        val offset = itemView.context.resources.getDimensionPixelSize(R.dimen.reward_offset)
        rewardList.addItemDecoration(DividerItemDecorator(offset))
        categoriesList.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        categoriesList.adapter = categoriesAdapter
        rewardList.adapter = rewardsAdapter
        val snapHelper = StartSnapHelper()
        snapHelper.attachToRecyclerView(rewardList)
    }

    override fun refreshState(itemData: Any) {
        // The cast fails for any data that is not a HeaderBean.
        val model = itemData as HeaderBean
        val context = itemView.context
        avatar.setImage(model.image)
        name.text = model.name
        position.text = context.getString(R.string.achievements_rating_place_text, model.order)
        // coursePoints adds up the PointsComponent points of every category. For example,
        // categories holding 5, none and 3 give 8. The points view shows model.points, while
        // coursePoints drives both plural texts.
        var coursePoints = 0
        for (c in model.rewardsBean.categoriesData) {
            // as? gives null when the component is absent or of another type, and that category
            // then adds 0.
            val pointsComponent: PointsComponent? = c.data.get(PointsComponent::class.java) as? PointsComponent
            coursePoints += if (pointsComponent != null) pointsComponent.points else 0
        }
        points.text = model.points.toString()
        pointsText.text =
            context.resources.getQuantityString(R.plurals.common_point_without_number_text, coursePoints, coursePoints)
        // The default locale is used, giving the badges tab title, a comma, then the scores plural
        // for coursePoints.
        achievementsPoints.text = String.format(
            Locale.getDefault(), "%s, %s",
            context.getString(R.string.achievements_badges_tab_title),
            context.resources.getQuantityString(R.plurals.achievements_scores, coursePoints, coursePoints)
        )
        val bean = model.rewardsBean
        // Only the badge data decides the empty state. When there are no badges, the categories
        // list is hidden as well, and neither adapter is given new data.
        if (bean.getBadgesData().isEmpty()) {
            emptyView.visibility = View.VISIBLE
            rewardList.visibility = View.GONE
            categoriesList.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            categoriesList.visibility = View.VISIBLE
            rewardList.visibility = View.VISIBLE
            rewardsAdapter.showBadges(bean.getBadgesData())
            categoriesAdapter.showCategories(bean.getCategoriesData())
        }
        seeMore.visibility = View.GONE
        // A listener is added on each refresh. Because onGlobalLayout removes it after the first
        // layout pass, each bind produces one callback.
        rewardList.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        showOrHideSeeMoreView()
        // Removing the listener here stops it from firing on every later layout of the badge list.
        rewardList.viewTreeObserver.removeGlobalOnLayoutListener(this)
    }

    private fun showOrHideSeeMoreView() {
        // The horizontal scroll range of the badge list is compared against its visible extent.
        val scrollSize = rewardList.computeHorizontalScrollRange()
        val listSize = rewardList.computeHorizontalScrollExtent()
    }
}
