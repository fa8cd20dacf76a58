package com.elberex.info.screens.tablet.search

import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.dualpane.DualPaneView

/**
 * The search list on the left keeps the query field in the toolbar; the right pane shows the
 * picked material.
 */
class MaterialSearchTabletView : DualPaneView<MaterialSearchTabletPresenter>() {

    override fun menuView(): AndroidView<*> = (screen as MaterialSearchTabletScreen).left.view
}
