/*
 * The materials search view. prepareMenu expands the search action at once, sends every typed
 * change to the presenter, and only then calls onOptionsMenuPrepared, so setQuery has a field to
 * write into. The all-folders switch and the empty or not-empty state of the list are passed to
 * the presenter, and the presenter shows or hides the switch row. isShown, true between showed and
 * hided, tells a collapse made by the user apart from one made while another screen is in front.
 */
package com.elberex.info.screens.search

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SearchView
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.CustomSearchView
import com.elberex.info.R
import com.elberex.info.screens.material_search.SearchPresenter
import com.elberex.info.screens.materials.AbstractMaterialsView
import javax.inject.Inject

/**
 * The query field stays open in the toolbar; closing it leaves the search. Under it, for a real
 * category, a switch widens the search to all folders.
 */
class SearchAndroidView @Inject constructor(
    configurationManager: ConfigurationManager
) : AbstractMaterialsView<SearchPresenter>(configurationManager) {

    /**
     * Looked up lazily from root, so it is read only after the layout is bound.
     */
    private val switchLayout by lazy { root.findViewById<View>(R.id.switch_layout) }
    /**
     * Null until prepareMenu runs; until then setQuery does nothing.
     */
    private var searchView: CustomSearchView? = null
    private var isShown = false

    override fun getLayoutId(): Int = R.layout.screen_search

    override fun getEmptyViewLayoutId(): Int = R.layout.materials_placeholder

    override fun getMenuResourceId(): Int = R.menu.info_search_menu

    override fun getTitle(): String = ""

    override fun bindView(view: View) {
        super.bindView(view)
        view.findViewById<CompoundButton>(R.id.all_folders).setOnCheckedChangeListener { _, isChecked ->
            presenter.onCheck(isChecked)
        }
    }

    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)
        val item = menu.findItem(R.id.action_search)
        // Expanded before the listener is attached, so this expansion triggers no callback.
        item.expandActionView()
        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean = true

            // The menu of the next screen also collapses the field; only the user's close leaves.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                if (isShown) presenter.onBackPressed()
                // Returning true lets the collapse go ahead in both cases.
                return true
            }
        })
        searchView = (item.actionView as CustomSearchView).apply {
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Submit is left to the default, because results follow every change.
                override fun onQueryTextSubmit(query: String): Boolean = false

                override fun onQueryTextChange(newText: String): Boolean {
                    presenter.onFilterChanged(newText)
                    return true
                }
            })
        }
        presenter.onOptionsMenuPrepared()
    }

    override fun setQuery(filter: String) {
        searchView?.setQuery(filter, false)
    }

    override fun showSwitchLayout() {
        switchLayout.visibility = View.VISIBLE
    }

    override fun hideSwitchLayout() {
        switchLayout.visibility = View.GONE
    }

    override fun showed() {
        super.showed()
        isShown = true
    }

    override fun hided() {
        // Cleared before super.hided, so a collapse during the hide is not taken as the user
        // leaving.
        isShown = false
        super.hided()
    }

    override fun onEmpty() {
        super.onEmpty()
        // Tells the presenter whether the list has results; true means empty.
        presenter.onDataChanged(true)
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        presenter.onDataChanged(false)
    }
}
