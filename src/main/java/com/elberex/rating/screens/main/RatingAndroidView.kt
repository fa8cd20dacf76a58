/*
 * Shows the rating list with swiping enabled, the module's title as the title, and a menu whose
 * sync, conditions and badges items go to the presenter. Presenter output arrives through
 * showUsers, which refills the adapter, and through showToastNetworkError.
 */
package com.elberex.rating.screens.main

import android.view.MenuItem
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.rating.R
import com.elberex.rating.RatingModuleDescription
import com.elberex.rating.services.dtos.RatingUserDto
import javax.inject.Inject

class RatingAndroidView @Inject constructor(
    private val moduleDescription: RatingModuleDescription
) : ElberexListView<RatingPresenter, RatingAdapter>() {

    override fun createAdapter() = RatingAdapter(presenter)

    override fun isSwipeEnabled() = true

    override fun getTitle() = moduleDescription.title

    override fun getMenuResourceId() = R.menu.menu_rating

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // The three handled items return true; any other item goes to the base view, and its
        // result is returned.
        when (menuItem.itemId) {
            R.id.sync -> presenter.onSyncClick()
            R.id.conditions -> presenter.onConditionsClick()
            R.id.badges -> presenter.onBadgesClick()
            else -> return super.onMenuItemSelected(menuItem)
        }
        return true
    }

    fun showUsers(users: List<RatingUserDto>) = adapter.setUsers(users)

    fun showToastNetworkError() =
        Notifier.notify(root, R.string.achievements_data_dwnld_error_alert_text, Notifier.Length.LONG)
}
