/*
 * Loads the rating page by page and hands the growing list to the view. reload resets paging and
 * fetches page 1. onLastItemShown, called by the adapter, fetches the next page unless one is
 * already loading or the last page ended the list. Requests run on the io scheduler and their
 * results are handled on mainThread, where users, page and hasMore change.
 */
package com.elberex.rating.screens.main

import com.elberex.core.di.annotations.MainThread
import com.elberex.rating.RatingAndroidRouter
import com.elberex.rating.services.dtos.RatingUserDto
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The users ranked by points. Pages are loaded as the list reaches its end.
 */
class RatingPresenter @Inject constructor(
    @MainThread private val mainThread: Scheduler
) : ListPresenter<RatingAndroidRouter, RatingAndroidView, RatingInteractor, ScreenArguments>() {

    private val users = mutableListOf<RatingUserDto>()
    /**
     * Counts the pages loaded so far; the next request asks for page + 1, so after a reload the
     * first request is for page 1, then 2.
     */
    private var page = 0
    /**
     * Cleared by an empty page or by any error; after that, only reload starts loading again.
     */
    private var hasMore = true
    private var loading = false
    private var pageRequest: Disposable? = null

    override fun showed() {
        if (users.isEmpty()) reload()
    }

    override fun onRefresh() = reload()

    fun onSyncClick() = reload()

    private fun reload() {
        // Disposing the running request first keeps a late result from being added to the cleared
        // list.
        pageRequest?.dispose()
        users.clear()
        page = 0
        hasMore = true
        loadNext()
    }

    fun onLastItemShown() {
        if (hasMore && !loading) loadNext()
    }

    private fun loadNext() {
        // While offline no request is made: the current list is shown again with the error notice,
        // and hasMore is left as it is.
        if (!interactor.isOnline()) {
            view.fadeOutProgress()
            view.showUsers(users)
            view.showToastNetworkError()
            return
        }
        loading = true
        addDisposable(
            interactor.getRating(page + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally {
                    loading = false
                    view.fadeOutProgress()
                }
                .subscribe { list, error ->
                    if (error == null) {
                        page++
                        hasMore = list.isNotEmpty()
                        users += list
                    } else {
                        hasMore = false
                        view.showToastNetworkError()
                    }
                    view.showUsers(users)
                }
                .also { pageRequest = it }
        )
    }

    fun isCurrentUser(id: Int) = interactor.getUserId() == id

    fun onUserClick(user: RatingUserDto) = router.startDetalizationScreen(user.id)

    fun onConditionsClick() = router.startConditionsScreen(interactor.getUserId())

    fun onBadgesClick() = router.startRewardsScreen(interactor.getUserId())
}
