package com.elberex.gift_store.screens.orders_empty

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * Shown when the user has no orders (or the order asked for is gone).
 */
class OrdersEmptyScreen @Inject constructor(
    presenter: Presenter<GiftStoreRouter, OrdersEmptyView, Interactor, ScreenArguments>,
    view: OrdersEmptyView,
    interactor: Interactor
) : Screen<GiftStoreRouter, Presenter<GiftStoreRouter, OrdersEmptyView, Interactor, ScreenArguments>, OrdersEmptyView, Interactor, ScreenArguments>(presenter, view, interactor)
