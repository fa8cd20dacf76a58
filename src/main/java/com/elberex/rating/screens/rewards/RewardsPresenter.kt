/*
 * Loads a user's badges when the screen is shown and turns them, and their categories with points,
 * into component data for the view. Loading runs on the IO dispatcher, and the result is handled
 * on the main one; any exception ends in the error notice. A click on a badge or a category opens
 * its detail screen.
 */
package com.elberex.rating.screens.rewards

import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.Reward
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.screens.rewards_cmn.toComponentData
import com.elberex.rating.RatingAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/** A user's badges with their categories; a badge opens its details, a category its badges. */
class RewardsPresenter @Inject constructor() :
    Presenter<RatingAndroidRouter, RewardsAndroidView, RewardsInteractor, RewardsArgument>(), WidgetClick {

    override fun showed() {
        // Without arguments, nothing loads and no progress is shown.
        val userId = arguments?.userId ?: return
        view.fadeInProgress()
        GlobalScope.launch(Dispatchers.Main) {
            val response = try {
                withContext(Dispatchers.IO) { interactor.getRewards(userId) }
            } catch (e: Exception) {
                null
            }
            view.fadeOutProgress()
            if (response == null) {
                view.showError()
                return@launch
            }
            // A category's points are the scores of its awarded badges.
            val points = response.badges.orEmpty().filter { it.isAwarded }.groupBy { it.categoryId }.mapValues { e -> e.value.sumOf { it.scores } }
            view.showRewards(
                response.badges.orEmpty().map { Reward(it, interactor.categoryName(response, it.categoryId)).toComponentData(true) },
                response.categories.orEmpty().map {
                    ComponentData().apply {
                        plusAssign(IdComponent(it.id))
                        plusAssign(CategoryComponent(it.name ?: ""))
                        // Example: awarded badges scoring 10 and 5 plus an unawarded one scoring
                        // 20 give their category 15; a category with no awarded badge gets 0.
                        plusAssign(PointsComponent(points[it.id] ?: 0))
                    }
                }
            )
        }
    }

    override fun onWidgetClick(type: String, id: Int?, arg: Any?, callback: ((Any?) -> Unit)?) {
        val userId = arguments?.userId
        // Any other arg is ignored; userId is null when the screen has no arguments.
        when (arg) {
            is com.elberex.core.data.Category -> router.startRewardsCategoryDetailsScreen(arg, userId, "rating")
            is Reward -> {
                // Only a new badge is marked seen, through the interactor and locally, and the
                // callback receives it with isNew cleared; every badge opens its details.
                if (arg.isNew) {
                    interactor.setSeen(arg)
                    arg.isNew = false
                    callback?.invoke(arg)
                }
                router.startRewardDetailsScreen(arg, false, 0, userId)
            }
        }
    }
}
