/*
 * Dual-pane view for the details tablet screen. It takes its menu view and its title from the left
 * pane of its DetailsTabletScreen. It hides or shows the right pane container as the list reports
 * being empty or not.
 */
package com.elberex.info.screens.tablet.details

import android.view.View
import android.view.ViewGroup
import com.elberex.info.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.dualpane.DualPaneView
import com.elberex.screens.android.screen.list.OnEmptyListener

class DetailsTabletView : DualPaneView<DetailsTabletPresenter>(), OnEmptyListener {

    private val rightContainer: ViewGroup by lazy { root.findViewById<ViewGroup>(R.id.screen_right) }

    override fun menuView(): AndroidView<*> {
        return (screen as DetailsTabletScreen).left.view
    }

    override fun getTitle(): String {
        // Casting screen throws if it is not a DetailsTabletScreen. A null title from the left
        // presenter becomes an empty string.
        val leftScreen = (screen as DetailsTabletScreen).left
        return leftScreen.presenter.getTitle().orEmpty()
    }

    override fun onEmpty() {
        rightContainer.visibility = View.GONE
    }

    override fun onNotEmpty() {
        rightContainer.visibility = View.VISIBLE
    }
}
