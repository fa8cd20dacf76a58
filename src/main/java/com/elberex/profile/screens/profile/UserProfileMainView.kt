/*
 * Adds the user dashboard's menu and status messages to the shared profile main view it extends,
 * and routes menu taps to the presenter. The unread count is kept in a field and shown by
 * rebuilding the options menu, so the menu title follows each setNewMessagesCount call. One error
 * text view is reused for both the network error and the empty-widgets message. Sync problems have
 * their own indicator, and passing errors go through Notifier.
 */
package com.elberex.profile.screens.profile

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.elberex.core.data.ProfileKeys
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.screens.profile.BaseProfileMainAndroidView
import com.elberex.core.screens.profile.ProfileMainArguments
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.profile.R
import javax.inject.Inject

/**
 * The signed-in user's dashboard: the header, the progress and data tabs, and a menu with
 * settings, messages (with the unread count), sync and refresh.
 */
class UserProfileMainView @Inject constructor(
    networkDialogWrapper: NetworkDialogWrapper,
    deepLinkHandler: DeepLinkHandler,
    timeHandler: ElberexTimeHandler,
    profileKeys: ProfileKeys,
    @IsTablet isTablet: Boolean,
    configurationManager: ConfigurationManager
) : BaseProfileMainAndroidView<ProfileAndroidRouter, ProfileMainInteractor, ProfileMainArguments, UserProfileMainView, ProfileMainPresenter>(
    networkDialogWrapper, deepLinkHandler, timeHandler, profileKeys, isTablet, configurationManager
) {

    /**
     * Unread messages last reported by the presenter. Zero or less selects the plain messages
     * title instead of the counted one.
     */
    private var messagesCount = 0

    override fun getLayoutId(): Int = R.layout.screen_user_profile_main

    override fun getMenuResourceId(): Int = R.menu.menu_profile_main

    override fun getTitle(): String = context.getString(R.string.profile_dashboard_title_text)

    /**
     * Sets the title of the messages entry from messagesCount. With 3 the counted string is
     * formatted with 3, and with 0 the plain title is used. A menu without that entry is left as
     * it is.
     */
    override fun prepareMenu(menu: Menu) {
        menu.findItem(R.id.action_messages)?.let {
            it.title = if (messagesCount > 0) context.getString(R.string.profile_messages_count_text, messagesCount)
            else context.getString(R.string.profile_messages_text)
        }
    }

    /**
     * Returns true for the four profile actions and leaves any other item to the base class.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_settings -> presenter.onSettingsClick()
            R.id.action_messages -> presenter.onMessagesClick()
            R.id.action_sync -> presenter.onSyncClick()
            R.id.action_refresh -> presenter.onRefreshClick()
            else -> return super.onMenuItemSelected(menuItem)
        }
        return true
    }

    fun showTab(index: Int) {
        selectTab(index)
    }

    fun setNewMessagesCount(count: Int) {
        messagesCount = count
        // Asks for the menu to be rebuilt so that prepareMenu applies the new count; setting the
        // field alone changes nothing on screen.
        invalidateOptionsMenu()
    }

    fun hideErrorMessage() {
        message().visibility = View.GONE
    }

    fun showError(error: Throwable) {
        // Falls back to the widgets error text when the throwable carries no message.
        Notifier.notify(root, error.message ?: context.getString(R.string.profile_widgets_error_text), Notifier.Length.LONG)
    }

    fun showNetworkErrorMessage() {
        message().visibility = View.VISIBLE
        message().setText(R.string.profile_widgets_error_text)
    }

    fun showWidgetsEmptyMessage() {
        message().visibility = View.VISIBLE
        message().setText(R.string.profile_widgets_empty_text)
    }

    fun hideSyncError() {
        root.findViewById<View>(R.id.sync_error).visibility = View.GONE
    }

    fun showSyncError() {
        root.findViewById<View>(R.id.sync_error).visibility = View.VISIBLE
    }

    fun showNoNetworkToast() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }

    fun showToastErrorOffline() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    private fun message() = root.findViewById<TextView>(R.id.error_message)
}
