/*
 * Puts the cart presenter, view and interactor into one store screen that takes only base
 * ScreenArguments.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class CartScreen @Inject constructor(
    presenter: CartPresenter,
    view: CartView,
    interactor: CartInteractor
) : Screen<GiftStoreRouter, CartPresenter, CartView, CartInteractor, ScreenArguments>(presenter, view, interactor)
