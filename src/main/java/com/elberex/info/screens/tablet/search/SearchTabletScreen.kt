/*
 * A DualPaneScreen base for tablet searches: a presenter shows or hides the right pane by toggling
 * the screen_right view of the bound layout.
 */
package com.elberex.info.screens.tablet.search

import android.view.View
import com.elberex.info.R
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.android.screen.dualpane.DualPaneView
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A dual-pane search whose right pane is shown only while the search has results.
 */
abstract class SearchTabletScreen<R : RouterWrapper, P : Presenter<*, *, *, *>, V : DualPaneView<*>, I : Interactor, A : ScreenArguments>(
    presenter: P,
    view: V,
    interactor: I
) : DualPaneScreen<R, P, V, I, A>(presenter, view, interactor) {

    /**
     * The bound layout must contain screen_right; the view is looked up again on each call.
     */
    fun showRightScreen() {
        view.root.findViewById<View>(R.id.screen_right).visibility = View.VISIBLE
    }

    /**
     * GONE rather than INVISIBLE, so the hidden pane takes no space in the layout.
     */
    fun hideRightScreen() {
        view.root.findViewById<View>(R.id.screen_right).visibility = View.GONE
    }
}
