/*
 * Shows an offset-paged list of events or plans, with event rows and Future/Past separator rows in
 * one adapter list, and hosts the search, filter, sign-up and calendar dialogs. The presenter
 * fills the list with setEvents and adds pages with updateEvents, while setOffset and
 * updateOffsetByDirection keep firstOffset, from which lastOffset is recounted after each change.
 * A scroll listener asks an OffsetPaginationListener presenter for the page above or below. The
 * loading flag allows one such request at a time until updateEvents, updatePagination,
 * updateLoading or showConnectionError clears it. Menu, dialog and permission callbacks all go
 * back to the presenter through EventsClickListener.
 */
package com.elberex.events.screens.events

import android.Manifest
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.services.Notifier
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.events.EventDto
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.pagination.DirectionLoading
import com.elberex.core.view.pagination.OffsetPaginationListener
import com.elberex.core.view.pagination.PaginationData
import com.elberex.events.R
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * The offset-paged list of events (or plans) with separators, search, filter and the sign-up and
 * calendar dialogs. Scrolling to either end asks the presenter for the next page that way.
 */
class EventsAndroidView<P> : AndroidListView<P, EventsAndroidView.Adapter<P>>()
        where P : ListPresenter<*, *, *, *>, P : EventsClickListener {

    /**
     * Kept from prepareMenu so the filter icon and item visibility can be changed later; while it
     * is null those calls do nothing.
     */
    private var menu: Menu? = null
    /**
     * Checked by setMenuVisible so the menu is left alone while a search is open.
     */
    private var searchItem: MenuItem? = null
    /**
     * Row index set by the presenter; scrollToFuture puts the row just above it at the top.
     */
    private var futurePosition = 0
    /**
     * Server offset of the first loaded event; a top page is requested PAGE events before it.
     */
    private var firstOffset = 0
    /**
     * Server offset just past the last loaded event, where the next bottom page starts.
     */
    private var lastOffset = 0
    /**
     * True while a page request is out, so further scrolling sends no second one.
     */
    private var loading = false
    /**
     * Set when a bottom page adds no new events; it stops bottom requests until setEvents replaces
     * the list.
     */
    private var bottomReached = false
    /**
     * Chooses the empty text: no search results, or the plain empty list.
     */
    private var searchEmpty = false

    override fun createAdapter() = Adapter(presenter)

    override fun getEmptyViewLayoutId(): Int = R.layout.events_empty_view

    override fun isSwipeEnabled(): Boolean = true

    override fun getMenuResourceId(): Int = R.menu.menu_events

    override fun getTitle(): String =
        context.getString(if (presenter is EventsPresenter) R.string.events_scheduled_tab_text else R.string.events_plans_tab_text)

    override fun bindView(root: View) {
        super.bindView(root)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(list: RecyclerView, dx: Int, dy: Int) {
                // Without an OffsetPaginationListener presenter the list does not page at all.
                val listener = presenter as? OffsetPaginationListener ?: return
                // A dy of 0 comes from layout passes rather than scrolling, and a pending request
                // blocks new ones.
                if (loading || dy == 0) return
                val manager = list.layoutManager as LinearLayoutManager
                // Top paging needs the first row visible and earlier events on the server; the
                // offset steps back by PAGE but not below 0, e.g. firstOffset 30 asks from 10 and
                // firstOffset 15 asks from 0.
                if (dy < 0 && manager.findFirstVisibleItemPosition() == 0 && firstOffset > 0) {
                    loading = true
                    listener.onScrollToOffset(maxOf(0, firstOffset - PAGE), DirectionLoading.TOP_LOADING)
                } else if (dy > 0 && manager.findLastVisibleItemPosition() == adapter.itemCount - 1 && !bottomReached) {
                    loading = true
                    listener.onScrollToOffset(lastOffset, DirectionLoading.BOTTOM_LOADING)
                }
            }
        })
    }

    override fun prepareMenu(menu: Menu) {
        this.menu = menu
        val item = menu.findItem(R.id.action_search)
        val searchView = item.actionView as CustomSearchView
        // Restores the presenter's query without submitting it.
        searchView.setQuery(presenter.getSearchQuery(), false)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to SearchView's default handling; searching already
            // happens on each text change.
            override fun onQueryTextSubmit(query: String) = false

            override fun onQueryTextChange(newText: String): Boolean {
                // Text set while the item is collapsed, such as by setQuery above, is not
                // forwarded, so it starts no load.
                if (item.isActionViewExpanded) presenter.queryChanged(newText)
                return true
            }
        })
        // Both callbacks return true so expanding and collapsing always go ahead, and the
        // presenter is told of each.
        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
                presenter.onExpanded()
                return true
            }

            override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                presenter.onCollapsed()
                return true
            }
        })
        searchItem = item
        // The icon follows the presenter's filter state each time the menu is prepared.
        if (presenter.isFiltered()) setFilterActivated() else setFilterDefault()
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
        if (menuItem.itemId == R.id.events_filter) {
            presenter.onFilterClick()
            true
        } else super.onMenuItemSelected(menuItem)

    override fun onEmpty() {
        super.onEmpty()
        // The text depends on searchEmpty, so useSearchEmptyView or useMaterialsEmptyView must be
        // called before the list turns empty to take effect.
        emptyView?.findViewById<TextView>(R.id.events_empty_text)?.setText(
            if (searchEmpty) R.string.events_search_empty_text else R.string.events_empty_text
        )
        presenter.onEmpty()
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        presenter.onNotEmpty()
    }

    /**
     * Replaces the whole list; bottomReached is cleared so bottom paging can start again, and
     * lastOffset is recounted from the current firstOffset.
     */
    fun setEvents(events: MutableList<PaginationData<Any>>) {
        adapter.items.clear()
        adapter.items.addAll(events)
        adapter.notifyDataSetChanged()
        bottomReached = false
        updateLastOffset()
    }

    fun updateEvents(events: List<PaginationData<Any>>, direction: DirectionLoading) {
        // Events already shown are matched by EventDto equality and separators by value, so a page
        // overlapping the loaded range adds only its new rows.
        val known = adapter.items.mapNotNull { it.data as? EventDto }.toSet()
        val hasSeparators = adapter.items.filter { it.data is Separator }.map { it.data }.toSet()
        val fresh = events.filter {
            if (it.data is Separator) it.data !in hasSeparators else it.data !in known
        }
        // A top page goes above every row; a bottom page goes after the last one.
        if (direction == DirectionLoading.TOP_LOADING) {
            adapter.items.addAll(0, fresh)
            adapter.notifyItemRangeInserted(0, fresh.size)
        } else {
            val start = adapter.items.size
            // A bottom page with no new events, e.g. one whose events are all listed already,
            // marks the end of the list.
            bottomReached = fresh.none { it.data is EventDto }
            adapter.items.addAll(fresh)
            adapter.notifyItemRangeInserted(start, fresh.size)
        }
        // Clearing loading last lets the scroll listener ask again only after the rows are in.
        updateLastOffset()
        loading = false
    }

    /**
     * Swaps in the new version of an event by id and rebinds that row; separators and ids not in
     * the list are ignored.
     */
    fun refreshItem(item: PaginationData<Any>) {
        val event = item.data as? EventDto ?: return
        val index = adapter.items.indexOfFirst { (it.data as? EventDto)?.id == event.id }
        if (index >= 0) {
            adapter.items[index] = item
            adapter.notifyItemChanged(index)
        }
    }

    /**
     * Only rebinds the row, e.g. to move the selection mark; an id not in the list, such as -1,
     * changes nothing.
     */
    fun refreshItemById(id: Int) {
        val index = adapter.items.indexOfFirst { (it.data as? EventDto)?.id == id }
        if (index >= 0) adapter.notifyItemChanged(index)
    }

    fun hideElements() {
        // Hides the empty view, e.g. while a load is under way.
        emptyView?.visibility = View.GONE
    }

    fun useSearchEmptyView() {
        searchEmpty = true
    }

    fun useMaterialsEmptyView() {
        searchEmpty = false
    }

    fun setFuturePosition(position: Int) {
        futurePosition = position
    }

    fun setFilterActivated() {
        menu?.findItem(R.id.events_filter)?.setIcon(R.drawable.ic_events_filter_active)
    }

    fun setFilterDefault() {
        menu?.findItem(R.id.events_filter)?.setIcon(R.drawable.ic_events_filter)
    }

    /**
     * Only ends the loading state; the pagination data itself is not read.
     */
    fun updatePagination(@Suppress("UNUSED_PARAMETER") pagination: PaginationOffsetDto) {
        loading = false
    }

    /**
     * Sets where the loaded run starts on the server; lastOffset is recounted from it on the next
     * setEvents or updateEvents.
     */
    fun setOffset(offset: Int, @Suppress("UNUSED_PARAMETER") size: Int) {
        firstOffset = offset
    }

    fun updateOffsetByDirection(offset: Int, @Suppress("UNUSED_PARAMETER") size: Int, direction: DirectionLoading) {
        // Only a top page moves the start; a bottom page leaves firstOffset as it is and extends
        // lastOffset through updateEvents.
        if (direction == DirectionLoading.TOP_LOADING) firstOffset = offset
    }

    // The loaded events are one run of the server's list, starting at firstOffset.
    private fun updateLastOffset() {
        // Separators are not counted, e.g. firstOffset 20 with 40 events and 2 separators loaded
        // gives lastOffset 60.
        lastOffset = firstOffset + adapter.items.count { it.data is EventDto }
    }

    fun scrollToEvent(id: Int) {
        // Scrolls only if the event is loaded; otherwise nothing happens.
        val index = adapter.items.indexOfFirst { (it.data as? EventDto)?.id == id }
        if (index >= 0) recyclerView.scrollToPosition(index)
    }

    /**
     * Puts the row before futurePosition at the top, e.g. 5 shows from row 4, and 0 stays at row
     * 0.
     */
    fun scrollToFuture() {
        (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(maxOf(0, futurePosition - 1), 0)
    }

    fun updateLoading() {
        loading = false
    }

    fun hideMenu() = setMenuVisible(false)

    fun showMenu() = setMenuVisible(true)

    private fun setMenuVisible(visible: Boolean) {
        // While a search is open the menu stays as it is, so hiding it cannot close the active
        // search.
        if (searchItem?.isActionViewExpanded == true) return
        menu?.findItem(R.id.events_filter)?.isVisible = visible
        menu?.findItem(R.id.action_search)?.isVisible = visible
    }

    fun showConnectionError() {
        // A failed load also ends the loading state, so paging can be tried again.
        loading = false
        Notifier.notify(root, R.string.common_no_internet_error_text, Notifier.Length.LONG)
    }

    fun showToastNetworkError() {
        Notifier.notify(root, R.string.events_offline_cached_text, Notifier.Length.SHORT)
    }

    fun parseError(code: Int) {
        // Codes 9000 to 9003 get their own message; any other code gets the general not-available
        // text.
        val resId = when (code) {
            9000 -> R.string.events_participants_limit_exceeded_9000_error_text
            9001 -> R.string.events_user_already_in_event_9001_error_text
            9002 -> R.string.events_registration_is_already_closed_9002_error_text
            9003 -> R.string.events_user_doesnot_participate_9003_error_text
            else -> R.string.events_event_is_not_available_error_text
        }
        Notifier.notify(root, resId, Notifier.Length.LONG)
    }

    fun showFilterDialog(selected: BooleanArray) {
        // selected is the presenter's working copy; each tick goes to onSelect and only the apply
        // button commits, while cancel tells the presenter nothing.
        AlertDialog.Builder(context)
            .setTitle(R.string.events_filter_title_text)
            .setMultiChoiceItems(R.array.events_filter_items, selected) { _, which, isChecked ->
                presenter.onSelect(which, isChecked)
            }
            .setPositiveButton(R.string.events_filter_apply_button) { _, _ -> presenter.onFilterApplied() }
            .setNegativeButton(R.string.common_cancel_button, null)
            .show()
    }

    fun showSuccessSignUp(eventName: String?) {
        // Adding from here passes -1 as the position and false, so no row and no sign-up follow-up
        // are tied to it.
        AlertDialog.Builder(context)
            .setTitle(R.string.events_signup_calendar_popup_title_text)
            .setMessage(eventName)
            .setPositiveButton(R.string.events_add_to_calendar_button) { _, _ ->
                withCalendarPermission { presenter.addEventToCalendar(-1, false) }
            }
            .setNegativeButton(R.string.common_close_button, null)
            .show()
    }

    fun showAddToCalendarDialog(position: Int, eventName: String?, showSignUp: Boolean) {
        // position and showSignUp are passed back to the presenter unchanged once permission is
        // granted.
        AlertDialog.Builder(context)
            .setTitle(R.string.events_add_event_to_calendar_popup_title_text)
            .setMessage(eventName)
            .setPositiveButton(R.string.events_add_to_calendar_button) { _, _ ->
                withCalendarPermission { presenter.addEventToCalendar(position, showSignUp) }
            }
            .setNegativeButton(R.string.common_close_button, null)
            .show()
    }

    fun showSuccessFullyAdded() {
        Notifier.notify(root, R.string.events_added_to_calendar_toast_text, Notifier.Length.LONG)
    }

    fun showSignUpDialog(position: Int, event: EventDto) {
        // Skip only closes; signing up goes through participateFromDialog.
        AlertDialog.Builder(context)
            .setTitle(R.string.events_sign_up_to_participate_popup_title_text)
            .setMessage(event.name)
            .setPositiveButton(R.string.events_sign_up_button_text) { _, _ -> presenter.participateFromDialog(position, event) }
            .setNegativeButton(R.string.common_skip_button, null)
            .show()
    }

    private fun withCalendarPermission(action: () -> Unit) {
        // The request joins the presenter's disposables so it ends with the presenter;
        // RxPermissions emits one combined result, true only when both calendar permissions are
        // granted, and errors are ignored.
        presenter.addDisposable(RxPermissions(activity)
            .request(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
            .subscribe({ granted -> if (granted) action() }, { }))
    }

    /**
     * Rows come from items, which the view edits directly and then notifies; item type 1 is a
     * separator and any other type an event row.
     */
    class Adapter<P>(presenter: P) : ListAdapter<P, Any, ScreenViewHolder<Any, P>>(presenter)
            where P : ListPresenter<*, *, *, *>, P : EventsClickListener {
        /**
         * Owned by the view; every change to it is followed by a notify call in the same method.
         */
        val items = mutableListOf<PaginationData<Any>>()

        override fun getItem(position: Int): Any = items[position].data

        override fun getItemCount(): Int = items.size

        /**
         * itemType comes from PaginationData, e.g. 2 for plan rows.
         */
        override fun getItemViewType(position: Int): Int = items[position].itemType

        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: P): ScreenViewHolder<Any, P> =
            if (type == 1) SeparatorHolder(inflateView(parent, R.layout.item_events_separator), presenter)
            else EventHolder(inflateView(parent, R.layout.item_event), presenter)
    }

    class SeparatorHolder<P>(view: View, presenter: P) : ScreenViewHolder<Any, P>(view, presenter)
            where P : ListPresenter<*, *, *, *>, P : EventsClickListener {
        /**
         * The separator layout's root must be a TextView; any value other than Future shows the
         * past text.
         */
        override fun refreshState(data: Any) {
            (itemView as TextView).setText(
                if (data == Separator.Future) R.string.events_future_separator_text else R.string.events_past_separator_text
            )
        }
    }

    companion object {
        /**
         * Events per page, used only to step back for top pages.
         */
        const val PAGE = 20
    }
}
