/*
 * Static view for the empty stub screen: it inflates a fixed layout, shows the module title, and
 * adds a search menu whose search item is forwarded to the presenter.
 */
package com.elberex.info.screens.empty

import android.view.MenuItem
import android.view.View

import com.elberex.info.InfoModuleDescription
import com.elberex.info.R
import com.elberex.screens.android.screen.base.AndroidView

import javax.inject.Inject

class EmptyStubView @Inject constructor(
    private val moduleDescription: InfoModuleDescription
) : AndroidView<EmptyPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_empty_stub

    override fun getMenuResourceId(): Int = R.menu.info_search_menu

    /**
     * Returns true when it has consumed the search item; any other item is left to the base class
     * to handle.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
        if (menuItem.itemId == R.id.action_search) {
            presenter.onSearchClick()
            true
        } else {
            super.onMenuItemSelected(menuItem)
        }

    override fun getTitle(): String = moduleDescription.title
    override fun bindView(view: View) = Unit

}
