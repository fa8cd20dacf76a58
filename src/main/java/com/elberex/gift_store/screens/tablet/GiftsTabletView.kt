/*
 * Dual-pane Android view for the tablet catalogue, with no additions.
 */
package com.elberex.gift_store.screens.tablet

import com.elberex.screens.android.screen.dualpane.DualPaneView

class GiftsTabletView : DualPaneView<GiftsTabletPresenter>()
