/*
 * Presenter for one product. It loads the product named by the screen arguments, caches the last
 * copy it receives and adds one unit to the cart on request. Loading runs each time the screen is
 * shown, and again when new arguments reach a view that is already constructed. Results are
 * observed on the main-thread scheduler before they touch the view.
 */
package com.elberex.gift_store.screens.details

import com.elberex.core.di.annotations.MainThread
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.data.dtos.ProductDto
import com.elberex.gift_store.services.GiftStoreAnalyticService
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * A product with its price, stock and how many of it are in the cart; adds one more to the cart.
 */
class ProductDetailsPresenter @Inject constructor(
    private val analyticService: GiftStoreAnalyticService,
    @MainThread private val mainThread: Scheduler
) : Presenter<GiftStoreRouter, ProductDetailsView, ProductDetailsInteractor, ProductDetailArguments>() {

    /**
     * Last product received from a load or from the cart response; it stays null until the first
     * load succeeds, and until then add-to-cart clicks are ignored.
     */
    private var product: ProductDto? = null

    override fun showed() {
        super.showed()
        load()
    }

    override fun setArguments(arguments: ProductDetailArguments) {
        super.setArguments(arguments)
        // Before the view exists, showed() triggers the load, so only a view that is already built
        // needs reloading here.
        if (view.isConstructed) load()
    }

    private fun load() {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        addDisposable(interactor.loadProduct(arguments.productId)
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread)
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe({
                product = it.product
                view.showProduct(it.product, it.balance)
            }, { view.showNetworkError() }))
    }

    fun onAddToCartClick() {
        val current = product ?: return
        // The cached amount picks the analytics event: 0 in the cart counts as a first addition,
        // anything else as an extra one.
        if (current.amount == 0) analyticService.sendAddToCartEvent() else analyticService.sendAddExtraToCartEvent()
        addDisposable(interactor.addToCart(current.id, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread)
            .subscribe({ cart ->
                view.showAddedToCart()
                // The matching cart entry replaces the cached product, so the next click sees the
                // new amount. If the product is missing from the cart response, only the added
                // notice appears.
                cart.firstOrNull { it.id == current.id }?.let {
                    product = it
                    view.setCartAmount(it.amount)
                }
            }, { view.showError(it) }))
    }

    fun onCartClick() = router.startCartScreen()
}
