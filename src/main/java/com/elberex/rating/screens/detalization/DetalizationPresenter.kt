/*
 * Drives the detalization screen. sync() fetches the user's header and category map on the io
 * scheduler and delivers the result on the main thread to the view, showing progress only on
 * phones. Loads start from showed(), refresh, the sync menu and argument changes. After a
 * successful load, a map with one category is expanded automatically. The click handlers send
 * analytics, mark new rewards as seen through the interactor and route to training, test, survey,
 * link, reward or category screens. Most of them cast arguments to DetalizationArguments. The
 * companion userOrder is shared by all instances.
 */
package com.elberex.rating.screens.detalization

import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.screens.rewards_cmn.OnRewardClickListener
import com.elberex.core.services.analytics.RatingAnalyticService
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.core.view.adapters.header_expandable.ExpandablePresenter
import com.elberex.rating.RatingAndroidRouter
import com.elberex.rating.services.dtos.MaterialsDto
import com.elberex.screens.android.screen.list.ListPresenter

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class DetalizationPresenter @Inject constructor(
    @MainThread private val mainThread: Scheduler,
    private val analyticService: RatingAnalyticService,
    @IsTablet private val isTablet: Boolean
) : ListPresenter<RatingAndroidRouter, DetalizationView, DetalizationInteractor, DetalizationArguments>(),
    ExpandablePresenter, OnRewardClickListener, WidgetClick {

    companion object {
        /**
         * Static and shared by every presenter instance. It is null until the first successful
         * load, then holds the order of the most recently loaded user, whichever instance loaded
         * it.
         */
        var userOrder: Int? = null
    }

    override fun showed() {
        sync()
    }

    override fun setArguments(arguments: DetalizationArguments?) {
        // Read before super.setArguments replaces it, so the old and new arguments can be
        // compared.
        val oldArguments = getArguments()
        super.setArguments(arguments)

        // Before the screen is constructed no load starts here; showed() loads later instead.
        if (getScreen().isConstructed) {
            if (oldArguments == null || oldArguments != arguments) {
                sync()
            }
        }
    }

    override fun onRefresh() = sync()

    fun onSyncClick() = sync()

    private fun sync() {
        // Offline: the list is emptied. The network toast is shown only on phones, unlike the
        // online error path, which does not check isTablet.
        if (interactor.isOnline()) {
            // With null arguments nothing happens at all: no load, no progress and no empty state.
            arguments?.let {
                addDisposable(
                    interactor
                        .getRatingBadgeUser((arguments as DetalizationArguments).userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(mainThread)
                        .doOnSubscribe {
                            if (!isTablet)
                                view.fadeInProgress()
                        }
                        .doFinally {
                            if (!isTablet)
                                view.fadeOutProgress()
                        }
                        .subscribe { pair, error ->
                            if (error == null) {
                                view.onNotEmpty()
                                userOrder = pair.left.order
                                val categories = pair.right
                                view.setData(pair.left, categories)
                                // For example, a map with one key expands that category at
                                // position 0. Two or more categories stay as the adapter shows
                                // them.
                                if (categories.size == 1) {
                                    onExpandClick(categories.keys.iterator().next(), 0)
                                }
                            } else {
                                view.onEmpty()
                                // On a load error the toast appears only for a positive userId. An
                                // id of zero or less just shows the empty view.
                                if ((arguments as DetalizationArguments).userId > 0) {
                                    view.showToastNetworkError()
                                }
                            }
                        }
                )
            }
        } else {
            view.onEmpty()
            if (!isTablet)
                view.showToastNetworkError()
        }
    }

    /**
     * The view is told to collapse or expand from the old flag, and only then is the flag flipped.
     * Flipping first would make the view do the opposite.
     */
    override fun onExpandClick(category: Category, position: Int) {
        if (category.isExpanded) view.collapse(category, position) else view.expand(category, position)
        category.isExpanded = !category.isExpanded
    }

    fun onSeeMoreClick() =
        router.startRewardsCategoryDetailsOtherUsersScreen(
            null,
            (arguments as DetalizationArguments).userId,
            true,
            "rating"
        )

    /**
     * Analytics are sent on every click. A new reward is reported as seen, cleared locally and its
     * row refreshed before the details open.
     */
    override fun onRewardItemClick(position: Int, data: Reward) {
        analyticService.sendBadgeDetailsClickEvent()
        if (data.isNew) {
            interactor.sendRewardIsNew(listOf(data))
            data.isNew = false
            view.updateRewardItem()
        }
        view.showRewardDetails(data)
    }

    /**
     * A material click from another user's page yields Unit and does nothing. For the current
     * user, unavailable materials only show a toast.
     */
    fun onMaterialClick(material: MaterialsDto) = when {
        (arguments as DetalizationArguments).userId != interactor.getUser().id -> {
            //если открыт не текущий пользователь, то клик по материалу не обрабатываем
            Unit
        }
        !material.isAvailable() -> view.showUnavailableToast()
        else -> {
            analyticService.sendMaterialClickEvent()
            // The type checks run in this order and the first match wins. A material matching none
            // of them is ignored, although the analytics event has already been sent.
            when {
                material.isTraining() -> router.startTrainingScreen(material.id)
                material.isTest() -> router.startTestScreen(material.id)
                material.isSurvey() -> router.startSurveyScreen(material.id)
                material.isMaterial() -> router.openLink(material.deeplink)
                else -> Unit
            }
        }
    }

    fun isCurrentUser(id: Int) = interactor.isCurrentUser(id)

    fun onGoToProfileClick() = router.startProfileScreen()

    fun onAchievementsClick() = router.startRewardsScreen((arguments as DetalizationArguments).userId)

    fun showRewardDetails(reward: Reward) {
        // Passes a null user id, unlike the widget reward path, which passes the shown user's id.
        router.startRewardDetailsScreen(reward, false, 0, null)
    }

    /**
     * Only the "badge" type is handled. A core Category arg opens the category either as the
     * current user's or as another user's. Any other non-null arg is treated as a Reward. A null
     * arg opens the other-users category screen with no category.
     */
    override fun onWidgetClick(type: String, id: Int?, arg: Any?, callback: ((Any?) -> Unit)?) {
        when (type) {
            "badge" -> {
                when {
                    arg != null -> {
                        when (arg) {
                            is com.elberex.core.data.Category -> {
                                if (interactor.isCurrentUser((arguments as DetalizationArguments).userId)) {
                                    router.startRewardsCategoryDetailsScreen(
                                        arg, null,
                                        "rating"
                                    )
                                } else {
                                    router.startRewardsCategoryDetailsOtherUsersScreen(
                                        arg,
                                        (arguments as DetalizationArguments).userId, true,
                                        "rating",
                                    )

                                }
                            }
                            else -> {
                                val reward = arg as Reward
                                analyticService.sendBadgeDetailsClickEvent()
                                if (reward.isNew) {
                                    interactor.sendRewardIsNew(listOf(reward))
                                    reward.isNew = false
                                    view.updateRewardItem()
                                }
                                router.startRewardDetailsScreen(reward, false, 0, (arguments as DetalizationArguments).userId)
                            }
                        }
                    }
                    else -> router.startRewardsCategoryDetailsOtherUsersScreen(
                        null,
                        (arguments as DetalizationArguments).userId, true,
                        "rating",
                    )
                }
            }
            else -> Unit
        }
    }
}
