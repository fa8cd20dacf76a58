package com.elberex.gift_store.screens.details_empty

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * The tablet's right pane before a product is chosen.
 */
class ProductDetailsEmptyScreen @Inject constructor(
    presenter: Presenter<GiftStoreRouter, ProductDetailsEmptyView, Interactor, ScreenArguments>,
    view: ProductDetailsEmptyView,
    interactor: Interactor
) : Screen<GiftStoreRouter, Presenter<GiftStoreRouter, ProductDetailsEmptyView, Interactor, ScreenArguments>, ProductDetailsEmptyView, Interactor, ScreenArguments>(presenter, view, interactor)
