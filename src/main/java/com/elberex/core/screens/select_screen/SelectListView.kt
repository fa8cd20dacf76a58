/*
 * Hosts a searchable, paginated selection list. The adapter reports row clicks to the presenter
 * and last-row binds to one shared pagination object, and search text changes go to the presenter.
 * The presenter pushes results back through setItems, addItems, resetPagination and
 * showNetworkError.
 */
package com.elberex.core.screens.select_screen

import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.widget.SearchView

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.CustomSearchView
import com.elberex.screens.android.screen.list.AndroidListView

open class SelectListView<P: SelectListPresenter<*, *>> : AndroidListView<P, SelectListAdapter>(),
    SearchView.OnQueryTextListener{

    /**
     * Created on first use, so the adapter and resetPagination share this one instance.
     */
    private val scrollDownPagination by lazy {ScrollDownPagination(getPresenter())}
    private var searchView: MenuItem? = null

    override fun createAdapter(): SelectListAdapter = SelectListAdapter(scrollDownPagination, getPresenter())
    override fun getEmptyViewLayoutId(): Int = R.layout.layout_search_stub_text
    override fun getMenuResourceId(): Int = R.menu.menu_search
    override fun onQueryTextSubmit(query: String): Boolean = false

    /**
     * Each text change goes to the presenter, and returning false leaves the search view's default
     * handling in place.
     */
    override fun onQueryTextChange(newText: String): Boolean{
        getPresenter().onSearchChange(newText)
        return false
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        menu?.findItem(R.id.search)?.let{
            this.searchView = it
            (it.actionView as? CustomSearchView)?.setOnQueryTextListener(this)
        }
    }

    fun setItems(items: List<ComponentData>) = adapter.setItems(items)
    fun addItems(items: List<ComponentData>) = adapter.addItems(items)

    /**
     * Resets first, then makes the same down-scroll call the adapter makes on reaching the last
     * row.
     */
    fun resetPagination(){
        scrollDownPagination.reset()
        scrollDownPagination.onScrollIsDown()
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }

    override fun hided() {
        // Collapses an open search field so that it is closed when the screen is hidden.
        searchView?.collapseActionView()
        super.hided()
    }
}
