/*
 * Adapts the materials list to phone and tablet. On phones it allows swipe refresh and shows no
 * title; on tablets it shows the module title. It links the activity toolbar's scrolling to the
 * list while the view is shown and unlinks it when the view is hidden. It saves expanded groups
 * through the presenter on hide and clears them on destroy, and it forwards empty-state changes to
 * an optional outside listener.
 */
package com.elberex.info.screens.materials

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.ElberexToolbar
import com.elberex.info.InfoModuleDescription
import com.elberex.info.R
import com.elberex.screens.android.screen.list.OnEmptyListener
import javax.inject.Inject

open class MaterialsAndroidView @Inject constructor(
        @IsTablet protected val isTablet: Boolean,
        configurationManager: ConfigurationManager,
        protected val moduleDescription: InfoModuleDescription
) : AbstractMaterialsView<MaterialsPresenter>(configurationManager) {

    private var emptyListener: OnEmptyListener? = null

    /**
     * The hosting activity must be an AppCompatActivity, and its layout must contain the toolbar
     * id.
     */
    private val toolbar: ElberexToolbar by lazy {
        (activity as AppCompatActivity).findViewById<ElberexToolbar>(R.id.toolbar)
    }

    override fun showed() {
        super.showed()
        toolbar.setRecyclerView(list)
        toolbar.setScrollEnabled(true)
    }

    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)
        // Toolbar scrolling is switched off while the search field is expanded and switched back
        // on when it collapses.
        menu.findItem(R.id.action_search)?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                toolbar.setScrollEnabled(true)
                return false
            }

            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                toolbar.setScrollEnabled(false)
                return false
            }

        })
    }

    fun setOnEmptyListener(emptyListener: OnEmptyListener) {
        this.emptyListener = emptyListener
    }

    override fun getEmptyViewLayoutId(): Int = R.layout.materials_placeholder

    override fun isSwipeEnabled(): Boolean = !isTablet

    override fun getTitle(): String = if (isTablet) moduleDescription.title else ""

    override fun hided() {
        super.hided()
        toolbar.removeRecyclerView(list)
        setScrollable(true)
        // With no adapter, an empty list is saved.
        presenter.saveExpandedState(getExpanded() ?: emptyList())
    }

    private fun setScrollable(enable: Boolean) = toolbar.setScrollEnabled(enable)

    /**
     * The base class swaps the list and placeholder first, then the outside listener, if one is
     * set, is told.
     */
    override fun onEmpty() {
        super.onEmpty()
        emptyListener?.onEmpty()
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        emptyListener?.onNotEmpty()
    }

    override fun destroy() {
        super.destroy()
        // Saving an empty list at destroy means the expanded groups are not kept after the view is
        // destroyed.
        presenter.saveExpandedState(emptyList())
    }

}
