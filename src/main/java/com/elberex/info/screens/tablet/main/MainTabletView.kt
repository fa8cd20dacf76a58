package com.elberex.info.screens.tablet.main

import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.dualpane.DualPaneView

/**
 * Categories on the left; the menu and the title are those of the right pane.
 */
class MainTabletView : DualPaneView<MainTabletPresenter>() {

    override fun menuView(): AndroidView<*> = (screen as MainTabletScreen).right.view

    override fun getTitle(): String? = menuView().title
}
