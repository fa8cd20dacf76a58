/*
 * Paged list of a user's badges. The first page loads when the view is created, and each later
 * page loads when the view reports the end of the list. page, pagesCount and loading are shared
 * between those calls, so only one request runs at a time and no page past the last is requested.
 * A tap opens the badge's details; if the badge is new and the list belongs to the signed-in user,
 * it is marked as seen first.
 */
package com.elberex.core.screens.rewards_cmn.rewards_infinity

import com.elberex.core.data.Reward
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * Badges page by page: the next page loads when the list is scrolled to its end. A tap opens the
 * badge's details; a new badge counts as seen from then on.
 */
class RewardsInfinityPresenter @Inject constructor() :
    Presenter<BaseRouter, RewardsInfinityView, RewardsInfinityInteractor, RewardsInfinityScreenArguments>(),
    WidgetClick, CoroutineScope {

    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    /**
     * The last page loaded, 0 before any.
     */
    private var page = 0
    /**
     * Starts at 1 so that onListEnd before the first response still allows page 1.
     */
    private var pagesCount = 1
    /**
     * Guards against overlapping loads, because the view reports the end of the list on every
     * scroll event there.
     */
    private var loading = false

    override fun viewCreated() {
        super.viewCreated()
        loadNextPage()
    }

    override fun showed() {
        super.showed()
        // The title is set each time the screen is shown, and a passed Category name takes
        // priority.
        view.setTitle(arguments.category?.name ?: view.defaultTitle)
    }

    fun onListEnd() {
        // For example, once page 3 of 3 has loaded, page equals pagesCount and further list-end
        // reports do nothing.
        if (page < pagesCount) loadNextPage()
    }

    private fun loadNextPage() {
        if (loading) return
        loading = true
        launch {
            view.fadeInProgress()
            try {
                val next = page + 1
                // An explicit Category takes priority over categoryId.
                val categoryId = arguments.category?.id ?: arguments.categoryId
                val (badges, pages) = withContext(Dispatchers.IO) { interactor.getRewards(arguments.userId, categoryId, next) }
                // page advances only after a successful fetch, so a failed page is requested again
                // at the next list end.
                page = next
                pagesCount = pages
                // Page 1 replaces the list and updates the empty state; later pages append.
                if (next == 1) view.showBadges(badges) else view.addBadges(badges)
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                e.printStackTrace()
                view.showNoNetwork()
            }
            view.fadeOutProgress()
            // Cleared after both success and a handled failure.
            loading = false
        }
    }

    override fun onWidgetClick(type: String, id: Int?, arg: Any?, callback: ((Any?) -> Unit)?) {
        val reward = arg as? Reward ?: return
        val userId = arguments.userId ?: interactor.currentUserId
        // Only the signed-in user's own new badges are marked as seen. Another user's list leaves
        // its flags untouched.
        if (reward.isNew && userId == interactor.currentUserId) {
            interactor.markSeen(reward.id)
            reward.isNew = false
            // The callback rebinds the tapped tile.
            callback?.invoke(reward)
        }
        // The details screen gets the Reward and the resolved user id, with null passed for the
        // type id.
        router.startRewardDetailsScreen(reward, arguments.showBack, arguments.itemId, null, userId)
    }

    override fun destroy() {
        super.destroy()
        coroutineContext.cancel()
    }
}
