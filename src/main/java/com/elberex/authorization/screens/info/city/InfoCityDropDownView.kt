/*
 * Renders the city selection list in a drop-down frame with its own toolbar instead of the
 * activity action bar. bindView adds the list decoration, wires the toolbar menu and close icon,
 * and on tablets pads the content below the container's top offset and closes on a tap on the root
 * view. The presenter sets the title when the screen is shown and receives every close action.
 */
package com.elberex.authorization.screens.info.city

import android.view.View
import androidx.appcompat.app.ActionBar
import com.elberex.authorization.R
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.select_screen.SelectListView
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.TranslucentRelativeLayout
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import javax.inject.Inject

class InfoCityDropDownView @Inject constructor(@IsTablet val isTablet: Boolean) :
    SelectListView<InfoCityDropDownPresenter>() {

    /**
     * Resolved on first use, after root has been inflated.
     */
    private val toolbar by lazy { root.findViewById<ElberexToolbar>(com.elberex.core.R.id.toolbar) }

    override fun getLayoutId(): Int = R.layout.screen_drop_down_frame

    /**
     * Transparency follows the tablet flag, matching the tablet-only padding and root-tap close
     * set up in bindView.
     */
    override fun isTransparent() = isTablet

    override fun setTitle(title: String) {
        toolbar.title = title
    }

    override fun bindView(view: View) {
        super.bindView(view)
        recyclerView.addItemDecoration(
            StubPaddingNoImageLineDecorator(
                context
            ) { _, _ -> false })
        toolbar.apply {
            inflateMenu(menuResourceId)
            prepareMenu(menu)
            setOnMenuItemClickListener { onMenuItemSelected(it) }
            setNavigationIcon(R.drawable.ic_close)
            setNavigationOnClickListener { presenter.back() }
        }
        if (isTablet) {
            val container = activity.findViewById<View>(R.id.activity_container)
                .let { it as? TranslucentRelativeLayout }
            // Top padding is the container's topOffset, or 0 when the container is missing or is
            // not a TranslucentRelativeLayout.
            view.setPadding(0, container?.topOffset ?: 0, 0, 0)
            view.setOnClickListener { presenter.back() }
        }
    }

    override fun isSwipeEnabled(): Boolean = true

    /**
     * Left empty because the toolbar in this layout takes the action bar's place.
     */
    override fun setActionBar(actionBar: ActionBar?) {}
}
