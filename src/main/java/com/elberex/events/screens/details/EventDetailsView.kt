/*
 * Shows one event's details as a RecyclerView list, swapping in a placeholder when the list is
 * empty, and turns presenter results into messages and dialogs. bindView builds the adapter around
 * the presenter and registers an EmptyDataObserver that calls onEmpty or onNotEmpty as the data
 * changes. Menu taps and dialog buttons call back into the presenter. prepareMenu stores the
 * calendar item so that enableCalendar can reveal it later. showError maps exception types and
 * event error codes to string resources shown through Notifier.
 */
package com.elberex.events.screens.details

import android.Manifest
import android.content.DialogInterface
import android.os.Build
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.string
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.Notifier
import com.elberex.core.services.events.EventDto
import com.elberex.events.R
import com.elberex.screens.android.screen.list.EmptyDataObserver
import com.elberex.screens.android.screen.list.OnEmptyListener

import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.IOException

class EventDetailsView : BaseDetailsView<EventDetailsPresenter>(), OnEmptyListener {

    private lateinit var adapter: EventDetailsAdapter
    /**
     * Assigned only in prepareMenu; reading it before then throws
     * UninitializedPropertyAccessException, which is why enableCalendar checks isInitialized
     * first.
     */
    lateinit var calendarMenuItem: MenuItem

    /**
     * Nullable because both views come from findViewById in bindView; the safe calls in onEmpty
     * and onNotEmpty make them do nothing if a view is missing.
     */
    private var recyclerView: RecyclerView? = null
    private var emptyView: ViewGroup? = null

    override fun onEmpty() {
        recyclerView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
    }

    override fun onNotEmpty() {
        recyclerView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    override fun bindView(view: View) {
        adapter = EventDetailsAdapter(presenter)
        // With this observer registered, each data change reported by the adapter, such as one
        // from setItems, toggles between the list and the placeholder.
        adapter.registerAdapterDataObserver(EmptyDataObserver(adapter, this))
        recyclerView = view.findViewById(R.id.list)
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        emptyView = view.findViewById<ViewGroup>(R.id.empty_view_container)
        emptyView?.let {
            // Passing true attaches the inflated placeholder to the container; the container stays
            // hidden until the observer reports an empty list.
            LayoutInflater.from(it.context).inflate(R.layout.event_details_placeholder, it, true)
            it.visibility = View.GONE
        }
        val swipeLayout = view.findViewById<View>(R.id.swipe_layout)
        // Pull-to-refresh is disabled, so a refresh can only come from the menu item.
        swipeLayout.isEnabled = false
    }

    override fun getLayoutId(): Int = R.layout.screen_list

    /**
     * Needs bindView to have run first, because adapter is lateinit.
     */
    fun setItems(items: List<Any>) {
        adapter.setItems(items)
    }

    override fun getMenuResourceId(): Int = R.menu.menu_event_details

    override fun getTitle(): String = context.string(R.string.common_event_title_text)

    override fun prepareMenu(menu: Menu) {
        calendarMenuItem = menu.findItem(R.id.events_calendar)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // The two checks are independent, and true is returned for every item id, including ids
        // that match neither.
        if (menuItem.itemId == R.id.events_calendar)
            presenter.onAddToCalendarClick()
        if (menuItem.itemId == R.id.events_refresh)
            presenter.onRefreshClick()
        return true
    }

    fun showError(err: Throwable) {
        // Rebinds every visible item before the message is shown.
        adapter.notifyDataSetChanged()
        // IOException is checked first. For EventException, codes 9000 to 9003 each pick their own
        // text, and any other code, such as 9004, falls back to the generic event-not-available
        // text. Any type not listed gets the internal server error text.
        val resId = when (err) {
            is IOException -> R.string.common_no_internet_error_text
            // server error codes of the events module
            is EventException -> when (err.code) {
                9000 -> R.string.events_participants_limit_exceeded_9000_error_text
                9001 -> R.string.events_user_already_in_event_9001_error_text
                9002 -> R.string.events_registration_is_already_closed_9002_error_text
                9003 -> R.string.events_user_doesnot_participate_9003_error_text
                else -> R.string.events_event_is_not_available_error_text
            }
            is MaintenanceException -> R.string.common_maintenance_1000_error
            else -> R.string.common_internal_server_error_alert_text
        }
        Notifier.notify(root, resId, Notifier.Length.LONG)
    }

    fun enableCalendar() {
        // the menu may not be prepared yet
        if (this::calendarMenuItem.isInitialized) {
            calendarMenuItem.isVisible = true
        }
    }

    fun showAddToCalendarDialog(eventName: String?) {
        // The dialog is configured after create() and then shown. Its positive button calls
        // addToCalendar directly, without the permission request that showSuccessSignUp makes.
        AlertDialog.Builder(root.context)
                .create().apply {
                    setTitle(root.context.string(R.string.events_add_event_to_calendar_popup_title_text))
                    setMessage(eventName)
                    setButton(AlertDialog.BUTTON_POSITIVE, root.context.string(R.string.events_add_to_calendar_button),
                            DialogInterface.OnClickListener { _, _ ->
                                presenter.addToCalendar()
                            })
                    setButton(AlertDialog.BUTTON_NEGATIVE, root.context.string(R.string.common_close_button),
                            DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                            })
                    show()
                }
    }

    fun showSuccesFullyAdded() {
        Notifier.notify(root, R.string.events_added_to_calendar_toast_text, Notifier.Length.LONG)
    }

    fun showSuccessSignUp(eventName: String?) {
        AlertDialog.Builder(root.context)
                .create().apply {
                    setTitle(root.context.string(R.string.events_signup_calendar_popup_title_text))
                    setMessage(eventName)
                    setButton(AlertDialog.BUTTON_POSITIVE, root.context.string(R.string.events_add_to_calendar_button),
                            DialogInterface.OnClickListener { _, _ ->
                                val rxPermissions = RxPermissions(activity)
                                // Below JELLY_BEAN, tapping the positive button does nothing.
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    rxPermissions.request(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
                                            .subscribe({ granted ->
                                                if (granted) presenter.addToCalendar()
                                            }, { })
                                }
                            })
                    setButton(AlertDialog.BUTTON_NEGATIVE, root.context.string(R.string.common_close_button),
                            DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                            })
                    show()
                }
    }

    /**
     * The positive button passes the event's id to the presenter, while the negative button only
     * dismisses the dialog.
     */
    fun showSignUpDialog(event: EventDto) {
        AlertDialog.Builder(root.context)
                .create().apply {
                    setTitle(root.context.string(R.string.events_sign_up_to_participate_popup_title_text))
                    setMessage(event.name)
                    setButton(AlertDialog.BUTTON_POSITIVE, root.context.string(R.string.events_sign_up_button_text),
                            DialogInterface.OnClickListener { _, _ ->
                                presenter.onSignUpFromDiologClick(event.id)
                            })
                    setButton(AlertDialog.BUTTON_NEGATIVE, root.context.string(R.string.common_skip_button),
                            DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                            })
                    show()
                }
    }
}
