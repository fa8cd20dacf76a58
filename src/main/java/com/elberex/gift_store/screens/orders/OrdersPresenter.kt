/*
 * Presenter for the paged list of orders. It loads page after page as the last row is bound and
 * pushes copies of the accumulated list to the view. Paging works as in the catalogue: page counts
 * the pages already loaded, pagesCount comes from the last response, and loading blocks
 * overlapping requests.
 */
package com.elberex.gift_store.screens.orders

import com.elberex.core.di.annotations.MainThread
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.data.dtos.CommonOrderResponse
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The user's orders, newest first, page by page; none at all leads to the empty screen.
 */
class OrdersPresenter @Inject constructor(
    @MainThread private val mainThread: Scheduler
) : ListPresenter<GiftStoreRouter, OrdersView, OrdersInteractor, ScreenArguments>() {

    private var page = 0
    private var pagesCount = 1
    private var loading = false
    private var pageLoad: Disposable? = null
    private val orders = mutableListOf<CommonOrderResponse>()

    override fun showed() {
        super.showed()
        // Unlike the catalogue, it refreshes on every show, so the list is fetched again each time
        // the screen is shown.
        onRefresh()
    }

    override fun onRefresh() {
        pageLoad?.dispose()
        // Reset explicitly so that the new first page is not blocked by the request that was just
        // disposed.
        loading = false
        page = 0
        pagesCount = 1
        orders.clear()
        loadNextPage()
    }

    fun onBind(position: Int) {
        if (position >= orders.size - 1) loadNextPage()
    }

    private fun loadNextPage() {
        if (loading || page >= pagesCount) return
        if (!interactor.isOnline()) {
            view.fadeOutProgress()
            view.showNetworkError()
            return
        }
        loading = true
        addDisposable(interactor.getOrders(page + 1)
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread)
            .doOnSubscribe { if (page == 0) view.fadeInProgress() }
            .doFinally {
                loading = false
                view.fadeOutProgress()
            }
            .subscribe({ response ->
                page++
                pagesCount = response.pagesCount
                orders.addAll(response.orders)
                // orders is emptied only by a refresh, so the empty screen opens only when a
                // response adds no orders to an empty list.
                if (orders.isEmpty()) router.startOrdersEmptyScreen() else view.setOrders(orders.toList())
            }, { view.showNetworkError() }).also { pageLoad = it })
    }

    fun onOrderClick(order: CommonOrderResponse) = router.startOrderDetailsScreen(order.id)
}
