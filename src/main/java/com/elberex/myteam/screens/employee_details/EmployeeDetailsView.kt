/*
 * Android view for the employee details screen, inflating screen_employee_user_profile with a sync
 * menu. User actions only forward to the presenter: the sync item calls onRefreshClick and the FAB
 * calls onFabClick. The presenter in turn drives the visibility of three areas: the loading
 * placeholder against the content, the empty view against the container, and the last-active hint.
 * The base class's progress hooks are mapped onto the placeholder.
 */
package com.elberex.myteam.screens.employee_details

import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.elberex.core.string
import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.screens.profile.BaseProfileMainAndroidView
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.MyTeamModuleDescription
import com.elberex.myteam.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

import javax.inject.Inject

class EmployeeDetailsView @Inject constructor(
    networkDialogWrapper: NetworkDialogWrapper,
    private val moduleDescriptions: MyTeamModuleDescription,
    deepLinkHandler: DeepLinkHandler,
    timeHandler: ElberexTimeHandler,
    profileKeys: ProfileKeys,
    @IsTablet isTablet: Boolean,
    configurationManager: ConfigurationManager
) : BaseProfileMainAndroidView<MyTeamAndroidRouter, MyTeamMainInteractor, EmployeeDetailsArgument, EmployeeDetailsView, EmployeeDetailsPresenter>(
    networkDialogWrapper,
    deepLinkHandler,
    timeHandler,
    profileKeys,
    isTablet,
    configurationManager
) {

    override fun getMenuResourceId() = R.menu.menu_sync

    /**
     * Assigned in bindView; calling setLastActive or hideLastActive before binding throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var hint: TextView

    override fun getLayoutId(): Int = R.layout.screen_employee_user_profile

    /**
     * The sync item triggers a refresh, but the result still comes from super so base menu
     * handling keeps working.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.sync -> presenter.onRefreshClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        hint = view.findViewById(R.id.hint) as TextView
        root.findViewById<FloatingActionButton>(R.id.actions).setOnClickListener {
            presenter.onFabClick()
        }
    }

    /**
     * The placeholder and the content container are always toggled together, so at most one of
     * them is visible.
     */
    override fun showPlaceholder() {
        root.findViewById<View>(R.id.employee_placeholder).visibility = View.VISIBLE
        root.findViewById<View>(R.id.screen_employee_details_new).visibility = View.GONE
    }

    override fun hidePlaceholder() {
        root.findViewById<View>(R.id.employee_placeholder).visibility = View.GONE
        root.findViewById<View>(R.id.screen_employee_details_new).visibility = View.VISIBLE
    }

    override fun showRewardDetails(reward: Reward) {
        presenter.showRewardDetails(reward)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.myteam_data_dwnld_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * Tablets show the module title, and phones show a fixed string resource.
     */
    override fun getTitle(): String = if (isTablet) {
            moduleDescriptions.title
        } else {
            context.getString(R.string.myteam_user_trainings_title)
        }

    /**
     * Safe calls tolerate layouts without these views. hidePlaceholder also runs so a loading
     * state can't cover the empty message.
     */
    fun showEmptyView() {
        root.findViewById<View>(R.id.container)?.visibility = View.GONE
        root.findViewById<View>(R.id.empty_employee)?.visibility = View.VISIBLE
        hidePlaceholder()
    }

    fun hideEmptyView() {
        root.findViewById<View>(R.id.container)?.visibility = View.VISIBLE
        root.findViewById<View>(R.id.empty_employee)?.visibility = View.GONE
    }

    fun hideFab() {
        root.findViewById<FloatingActionButton>(R.id.actions).hide()
    }

    /**
     * The FAB shows only if the empty view is missing or not visible, which keeps it hidden in the
     * empty state.
     */
    fun showFab() {
        val view = root.findViewById<View>(R.id.empty_employee)
        if (view == null || view.visibility != View.VISIBLE) {
            root.findViewById<FloatingActionButton>(R.id.actions).show()
        }
    }

    /**
     * Base-class progress is drawn with the same placeholder used for loading.
     */
    override fun fadeInProgress() {
        showPlaceholder()
    }

    override fun fadeOutProgress() {
        hidePlaceholder()
    }

    /**
     * Fills the format string with the date and then the time of the same timestamp.
     */
    fun setLastActive(lastActive: Long) {
        hint.visibility = View.VISIBLE
        hint.text = String.format(
            string(context, R.string.common_last_active_s_at_s_text),
            timeHandler.getFormattedDate(lastActive),
            timeHandler.getFormattedTime(lastActive)
        )
        hint.visibility = View.VISIBLE
    }

    fun hideLastActive() {
        hint.visibility = View.GONE
    }
}
