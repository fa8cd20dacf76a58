/*
 * Shows the team list with pull-to-refresh and a toolbar menu whose filter, clear-filter and
 * refresh items call the presenter. setData stores whether filters are set and then rebuilds the
 * menu, so prepareMenu shows the clear item only while the list is filtered.
 */
package com.elberex.myteam.screens.employees

import android.view.MenuItem
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.myteam.R
import javax.inject.Inject

class EmployeesView @Inject constructor() : ElberexListView<EmployeesPresenter, EmployeesAdapter>() {

    /**
     * Written only by setData and read by prepareMenu.
     */
    private var filtered = false

    override fun createAdapter() = EmployeesAdapter(presenter)

    override fun isSwipeEnabled(): Boolean = true

    override fun getTitle(): String = context.getString(R.string.myteam_employees_tab_title)

    override fun getMenuResourceId(): Int = R.menu.menu_employees

    override fun prepareMenu(menu: android.view.Menu) {
        menu.findItem(R.id.action_clear_filter)?.isVisible = filtered
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_filter -> presenter.onFilterClick()
            R.id.action_clear_filter -> presenter.onClearFiltersClick()
            R.id.action_refresh -> presenter.onRefresh()
            else -> return super.onMenuItemSelected(menuItem)
        }
        // Items handled here report the event as consumed; any other id goes to the base class.
        return true
    }

    fun setData(items: List<ComponentData>, filtered: Boolean) {
        this.filtered = filtered
        adapter.set(items)
        // Runs prepareMenu again so the clear-filter item follows the new flag.
        invalidateOptionsMenu()
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.myteam_data_dwnld_error_alert_text, Notifier.Length.LONG)
    }
}
