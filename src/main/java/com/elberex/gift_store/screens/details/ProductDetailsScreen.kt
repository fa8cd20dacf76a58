/*
 * Binds the product details presenter, view and interactor into one screen that takes
 * ProductDetailArguments under the gift store router.
 */
package com.elberex.gift_store.screens.details

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class ProductDetailsScreen @Inject constructor(
    presenter: ProductDetailsPresenter,
    view: ProductDetailsView,
    interactor: ProductDetailsInteractor
) : Screen<GiftStoreRouter, ProductDetailsPresenter, ProductDetailsView, ProductDetailsInteractor, ProductDetailArguments>(presenter, view, interactor)
