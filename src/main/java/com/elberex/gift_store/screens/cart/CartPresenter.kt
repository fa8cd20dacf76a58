/*
 * Drives the cart screen. It reloads the cart each time the screen is shown, and turns plus,
 * minus, remove and undo taps into API calls whose returned product list replaces the view's. It
 * also places the order. Each request runs on the io scheduler, delivers on the injected
 * main-thread scheduler and is kept through addDisposable. balance is set only by a full cart
 * load; the view reads it to draw the totals line.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.di.annotations.MainThread
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.data.ProductException
import com.elberex.gift_store.data.dtos.ProductDto
import com.elberex.gift_store.services.GiftStoreAnalyticService
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The cart: change how many of a product, remove one (with undo) and place the order, paid in
 * points.
 */
class CartPresenter @Inject constructor(
    private val analyticService: GiftStoreAnalyticService,
    @MainThread private val mainThread: Scheduler
) : ListPresenter<GiftStoreRouter, CartView, CartInteractor, ScreenArguments>() {

    /**
     * Zero until the first successful getCart; edits, removals and restores return only products
     * and never change it.
     */
    private var balance = 0

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendCartOpenEvent()
    }

    override fun showed() {
        super.showed()
        // Reloads on every show, so coming back to the cart fetches it again.
        onRefresh()
    }

    override fun onRefresh() {
        // When offline, nothing is requested; the progress is faded out and the connection message
        // shown.
        if (!interactor.isOnline()) {
            view.fadeOutProgress()
            view.showNetworkError()
            return
        }
        addDisposable(interactor.getCart()
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread)
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe({
                // balance is set before setProducts because the view reads getBalance while
                // drawing the totals.
                balance = it.balance
                view.setProducts(it.products)
            }, { view.showError(it) }))
    }

    fun onAmountChange(product: ProductDto, amount: Int) {
        // Any amount below one counts as removal, so minus on an amount of 1 (giving 0) deletes
        // the product and offers undo instead of editing.
        if (amount < 1) return onRemoveClick(product)
        analyticService.sendChangeNumberOfItemsEvent()
        update(interactor.editProduct(product.id, amount))
    }

    fun onRemoveClick(product: ProductDto) {
        analyticService.sendRemoveFromCartEvent()
        update(interactor.deleteProduct(product.id))
        // The snackbar shows as soon as the request is started, without waiting for its result.
        view.showRemovedSnackBar(product)
    }

    fun onRestoreClick(product: ProductDto) {
        analyticService.sendCancelRemovalEvent()
        // Re-adds the amount held by the removed product, the count before removal.
        update(interactor.addProduct(product.id, product.amount))
    }

    /**
     * Each edit returns the whole new product list, which replaces the view's; these requests show
     * no progress.
     */
    private fun update(request: Single<List<ProductDto>>) {
        addDisposable(request
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread)
            .subscribe({ view.setProducts(it) }, { view.showError(it) }))
    }

    fun onOrderClick() {
        addDisposable(interactor.createOrder()
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread)
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe({
                analyticService.sendOrderSuccessEvent()
                // Opens the new order's details by the id the server returned.
                router.replaceOrderDetailsScreen(it.id)
            }, {
                // An error that is not a ProductException gives null and falls to the
                // other-failure event; for example, code 7001 logs lack of funds.
                when ((it as? ProductException)?.errorBean?.code) {
                    LACK_OF_FUNDS -> analyticService.sendOrderFailLackOfFundsEvent()
                    LACK_OF_ITEMS -> analyticService.sendOrderFailLackOfItemsEvent()
                    else -> analyticService.sendOrderFailOtherEvent()
                }
                view.showError(it)
                // After a failed order the cart is loaded again, so the amounts and balance come
                // from the server.
                onRefresh()
            }))
    }

    fun getBalance() = balance

    companion object {
        /**
         * Also read by CartView to choose the error text.
         */
        const val LACK_OF_FUNDS = 7001
        const val LACK_OF_ITEMS = 7002
    }
}
