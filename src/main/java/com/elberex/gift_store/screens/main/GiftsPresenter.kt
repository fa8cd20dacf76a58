/*
 * Presenter for the paged catalogue. It keeps the accumulated products, the sort order and the
 * paging counters, and loads one page at a time when the list binds its last row. A refresh, run
 * on the first show, on a reload or after a sort change, cancels the pending request, resets the
 * counters and loads the first page again. Each page response also updates the balance and pushes
 * a copy of the whole list to the view.
 */
package com.elberex.gift_store.screens.main

import com.elberex.core.di.annotations.MainThread
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.gift_store.data.dtos.ProductDto
import com.elberex.gift_store.services.GiftStoreAnalyticService
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The catalogue, page by page in the chosen order, with the user's points balance.
 */
class GiftsPresenter @Inject constructor(
    private val analyticService: GiftStoreAnalyticService,
    @MainThread private val mainThread: Scheduler
) : ListPresenter<GiftStoreRouter, GiftsView, GiftsInteractor, ScreenArguments>() {

    private var sort = GiftStoreApiService.SORT_DEFAULT
    /**
     * Number of pages already loaded; the next request asks for page + 1, so the first request
     * asks for page 1.
     */
    private var page = 0
    /**
     * Total page count from the last response. It is 1 before any response so that the first load
     * is allowed.
     */
    private var pagesCount = 1
    private var loading = false
    private var pageLoad: Disposable? = null
    private val products = mutableListOf<ProductDto>()

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendShopOpenEvent()
    }

    override fun showed() {
        super.showed()
        if (products.isEmpty()) onRefresh()
    }

    override fun onRefresh() {
        pageLoad?.dispose()
        page = 0
        pagesCount = 1
        products.clear()
        loadNextPage()
    }

    fun onBind(position: Int) {
        // Binding the last row loads more: with 20 products, binding position 19 requests the next
        // page.
        if (position >= products.size - 1) loadNextPage()
    }

    private fun loadNextPage() {
        // loading stops duplicate requests from repeated binds, and page >= pagesCount stops
        // loading after the last page, for example after 3 of 3.
        if (loading || page >= pagesCount) return
        if (!interactor.isOnline()) {
            view.fadeOutProgress()
            view.showNetworkError()
            return
        }
        loading = true
        addDisposable(interactor.loadProducts(sort, page + 1)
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
                products.addAll(response.products)
                view.setBalance(response.balance)
                // A copy goes to the view, so clearing products on refresh does not change the
                // adapter's list.
                view.setProducts(products.toList())
            }, { view.showNetworkError() }).also { pageLoad = it })
    }

    fun onProductClick(product: ProductDto) {
        analyticService.sendItemOpenEvent()
        router.startDetailsScreen(null, product.id)
    }

    fun onSortClick() = view.showSortDialog(SORTS.indexOf(sort))

    fun onSortSelected(index: Int) {
        // Choosing the current order again does nothing and logs no event.
        if (SORTS[index] == sort) return
        analyticService.sendChangeSortingEvent()
        sort = SORTS[index]
        onRefresh()
    }

    fun onCartClick() = router.startCartScreen()

    fun onOrdersClick() = router.startOrdersScreen()

    fun onConditionsClick() = router.startConditionScreen()

    companion object {
        private val SORTS = listOf(
            GiftStoreApiService.SORT_DEFAULT,
            GiftStoreApiService.SORT_NEW,
            GiftStoreApiService.SORT_OLD,
            GiftStoreApiService.SORT_CHEAP,
            GiftStoreApiService.SORT_EXPENSIVE
        )
    }
}
