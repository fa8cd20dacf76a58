/*
 * Catalogue screen that bundles the presenter, view and interactor. As a ReloadListener, it turns
 * a reload into a full refresh of the list from the first page.
 */
package com.elberex.gift_store.screens.main

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.ReloadListener
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class GiftsScreen @Inject constructor(
    presenter: GiftsPresenter,
    view: GiftsView,
    interactor: GiftsInteractor
) : Screen<GiftStoreRouter, GiftsPresenter, GiftsView, GiftsInteractor, ScreenArguments>(presenter, view, interactor), ReloadListener {

    override fun onReload() = presenter.onRefresh()
}
