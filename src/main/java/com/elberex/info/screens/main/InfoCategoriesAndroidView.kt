/*
 * Shows the material categories as a list and relays the user's actions to the presenter. The
 * adapter holds the presenter, so row events go straight to it. The presenter fills and updates
 * the list through setCategories and setSelected, and it calls the show methods for notifications
 * and confirmation dialogs. Each confirmation takes a presenter lambda that runs only when the
 * user confirms; Cancel just closes the dialog.
 */
package com.elberex.info.screens.main

import android.content.DialogInterface
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.info.InfoModuleDescription
import com.elberex.info.R
import com.elberex.info.screens.main.adapters.InfoCategoriesAdapter
import javax.inject.Inject

/**
 * Экран списка категорий материалов
 */
class InfoCategoriesAndroidView @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val moduleDescription: InfoModuleDescription,
    private val networkDialogWrapper: NetworkDialogWrapper
) : ElberexListView<InfoCategoriesPresenter, InfoCategoriesAdapter>() {


    /**
     * The base binding runs first, and then this override configures recyclerView.
     */
    override fun bindView(view: View) {
        super.bindView(view)

        with(recyclerView) {
            // A null itemAnimator turns off RecyclerView change animations, so selection and data
            // updates redraw rows in place.
            itemAnimator = null
            // Shadow decoration uses the screen's context, not the list's
            addItemDecoration(ElberexGroupShadowDecorator(this@InfoCategoriesAndroidView.context, ComponentData::shadowFilter))
        }
    }

    override fun getLayoutId(): Int = R.layout.screen_info_main

    override fun createAdapter(): InfoCategoriesAdapter {
        // Row interactions reach the presenter directly because the adapter holds it.
        return InfoCategoriesAdapter(presenter)
    }

    override fun getMenuResourceId(): Int = R.menu.info_main

    /**
     * Only action_search is handled: it notifies the presenter, then disables list scrolling.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_search -> {
                presenter.onSearchClick()
                setScrolableEnable(false)
            }
        }

        // The method returns true for every id, including ids it ignores, so the menu event always
        // counts as consumed here.
        return true
    }

    override fun isSwipeEnabled(): Boolean = true

    override fun getTitle(): String = moduleDescription.title


    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun setCategories(list: List<ComponentData>) {
        adapter.setItems(list)
    }

    fun showDownloadInProgressMessage() {
        Notifier.notify(root, R.string.info_catalog_already_downloading, Notifier.Length.LONG)
    }

    fun showNoFreeSpaceError() {
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }

    /**
     * This shows a long notification, not a dialog.
     */
    fun showNeedDownloadDialog() {
        Notifier.notify(root, R.string.common_download_hint_text, Notifier.Length.LONG)
    }

    fun showNetworkWarningDialog(listener: () -> Unit) {
        // The lambda is wrapped in an OnClickListener that ignores the dialog and button
        // arguments; NetworkDialogWrapper decides when it is invoked.
        networkDialogWrapper.showNetworkDialog(
            context,
            R.string.profile_dialog_network_limited_message,
            DialogInterface.OnClickListener { _, _ -> listener() })
    }

    fun showCancelDialog(title: String, acceptListener: () -> Unit) {
        // The context is read once, so the builder and the formatted message use the same one.
        val viewContext = context
        AlertDialog.Builder(viewContext).apply {
            setTitle(R.string.profile_dialog_download_cancel_title)
            // The title argument is substituted into the cancel message format string.
            setMessage(
                viewContext.string(
                    R.string.profile_dialog_download_cancel_message,
                    title
                )
            )
            setPositiveButton(android.R.string.ok) { _, _ -> acceptListener() }
            // A null negative listener lets Cancel only close the dialog; acceptListener runs
            // solely on OK.
            setNegativeButton(android.R.string.cancel, null)
            show()
        }
    }

    fun showRemoveDialog(listener: () -> Unit) {
        val viewContext = context
        AlertDialog.Builder(viewContext).apply {
            setTitle(R.string.common_dialog_delete_material_title)
            setMessage(viewContext.string(R.string.common_delete_content_alert_text))
            setPositiveButton(android.R.string.ok) { _, _ -> listener() }
            setNegativeButton(android.R.string.cancel, null)
            show()
        }
    }

    fun showRemoveFromQueueDialog(listener: () -> Unit) {
        // This follows the same confirm pattern, but its Cancel handler dismisses explicitly;
        // listener still runs only on OK.
        AlertDialog.Builder(context)
            .setTitle(R.string.profile_dialog_download_cancel_title)
            .setMessage(context.string(R.string.profile_download_remove_queue_message))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                listener()
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    fun setSelected(item: ComponentData) {
        // Selection state is kept by the adapter; the view only forwards the chosen item.
        adapter.setSelected(item)
    }
}
