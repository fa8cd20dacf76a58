/*
 * Binds the order details presenter, view and interactor into one screen that takes an
 * OrderDetailsArgument with the order id.
 */
package com.elberex.gift_store.screens.order_details

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class OrderDetailsScreen @Inject constructor(
    presenter: OrderDetailsPresenter,
    view: OrderDetailsView,
    interactor: OrderDetailsInteractor
) : Screen<GiftStoreRouter, OrderDetailsPresenter, OrderDetailsView, OrderDetailsInteractor, OrderDetailsArgument>(presenter, view, interactor)
