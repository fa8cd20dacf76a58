/*
 * Dual-pane presenter for the tablet catalogue that adds nothing to the base class beyond its
 * router, view and argument types.
 */
package com.elberex.gift_store.screens.tablet

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import com.elberex.screens.types.base.interactor.Interactor

class GiftsTabletPresenter : DualPanePresenter<GiftStoreRouter, GiftsTabletView, Interactor, ScreenArguments>()
