/*
 * Tablet screen of the gift store with two panes. The catalogue screen sits on the left, and the
 * empty placeholder sits on the right until a product is opened. Product details screens are
 * routed into the right pane, and a reload is handed to the catalogue.
 */
package com.elberex.gift_store.screens.tablet

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.ReloadListener
import com.elberex.gift_store.screens.details.ProductDetailsScreen
import com.elberex.gift_store.screens.details_empty.ProductDetailsEmptyScreen
import com.elberex.gift_store.screens.main.GiftsScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * Tablet catalogue: the products on the left, the chosen product (or a placeholder) on the right.
 */
class GiftsTabletScreen @Inject constructor(
    presenter: GiftsTabletPresenter,
    view: GiftsTabletView,
    interactor: Interactor
) : DualPaneScreen<GiftStoreRouter, GiftsTabletPresenter, GiftsTabletView, Interactor, ScreenArguments>(presenter, view, interactor),
    ReloadListener {

    override fun getLeftScreenClass(): Class<out Screen<*, *, *, *, *>> = GiftsScreen::class.java

    override fun getRightScreenClass(): Class<out Screen<*, *, *, *, *>> = ProductDetailsEmptyScreen::class.java

    /**
     * Product details go to the right pane; for every other class, the base class decides.
     */
    override fun isScreenForRightContainer(screenClass: Class<out Screen<*, *, *, *, *>>): Boolean =
        screenClass == ProductDetailsScreen::class.java || super.isScreenForRightContainer(screenClass)

    /**
     * The cast assumes the left pane holds the GiftsScreen named by getLeftScreenClass, and it
     * throws otherwise.
     */
    override fun onReload() = (left as GiftsScreen).onReload()
}
