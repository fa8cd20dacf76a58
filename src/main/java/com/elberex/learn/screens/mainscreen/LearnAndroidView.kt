/*
 * Renders the catalogue as a row list with pull-to-refresh and a toolbar search item. The search
 * item forwards text changes, expands and collapses to the presenter. The presenter feeds rows
 * through setRows and chooses one of two empty states, search or courses, by switching two
 * children of the empty layout. Horizontal scrolling inside a row turns refresh off until the
 * scroll ends, so a sideways swipe does not start a reload.
 */
package com.elberex.learn.screens.mainscreen

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.rows.RowAdapter
import com.elberex.learn.LearnModuleDescription
import com.elberex.learn.R
import com.elberex.screens.android.screen.list.AndroidListView
import javax.inject.Inject

/**
 * The trainings catalogue: tag chips and a row of trainings per category, with a search box.
 */
class LearnAndroidView @Inject constructor(
    private val moduleDescription: LearnModuleDescription,
    @IsTablet private val isTablet: Boolean
) : AndroidListView<LearnPresenter, RowAdapter<LearnPresenter>>(), HorizontalScrollListener.ScrollEventListener {

    /**
     * Kept from prepareMenu so collapseSearchView can close the search later; null until the menu
     * has been prepared.
     */
    private var searchItem: MenuItem? = null

    /**
     * The view itself is passed as the scroll listener, so rows report their horizontal scrolls
     * back here.
     */
    override fun createAdapter() = RowAdapter(presenter, isTablet, this)

    override fun getTitle(): String = moduleDescription.title

    override fun getMenuResourceId() = R.menu.menu_trainings

    override fun getEmptyViewLayoutId() = R.layout.layout_search_empty_nothing_here

    override fun isSwipeEnabled() = true

    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)
        val item = menu.findItem(R.id.action_search)
        val searchView = item.actionView as CustomSearchView
        searchView.queryHint = context.getString(R.string.learn_search_hint_text)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the default handling; filtering already happens on
            // each text change.
            override fun onQueryTextSubmit(query: String) = false

            override fun onQueryTextChange(newText: String): Boolean {
                presenter.onQueryChanged(newText)
                // Returning true marks each text change as handled by the presenter.
                return true
            }
        })
        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
                presenter.onExpand()
                // Expand and collapse both return true, so the action view really opens and
                // closes.
                return true
            }

            override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                presenter.onCollapse()
                return true
            }
        })
        searchItem = item
    }

    fun setRows(rows: List<ComponentData>) = adapter.setData(rows)

    fun collapseSearchView() {
        // Collapses only when the search is expanded; does nothing before the menu exists.
        searchItem?.takeIf { it.isActionViewExpanded }?.collapseActionView()
    }

    fun enableSearchEmptyView() {
        // The two empty views are exclusive: this shows the search one and hides the other.
        emptyView?.findViewById<View>(R.id.empty)?.visibility = View.GONE
        emptyView?.findViewById<View>(R.id.empty_search)?.visibility = View.VISIBLE
    }

    fun enableCoursesEmptyView() {
        emptyView?.findViewById<View>(R.id.empty)?.visibility = View.VISIBLE
        emptyView?.findViewById<View>(R.id.empty_search)?.visibility = View.GONE
    }

    fun showNoTrainingToast() {
        Toast.makeText(context, R.string.learn_no_training_text, Toast.LENGTH_SHORT).show()
    }

    /**
     * Refresh is turned off while a row scrolls sideways and back on when the scroll stops.
     */
    override fun onStartScrolling() = disableRefresh()

    override fun onFinishScroll() = enableRefresh()
}
