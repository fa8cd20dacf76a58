/*
 * Shows an employee filter list with a toolbar search field, a clear control and an apply button,
 * and passes each user action to the presenter. bindView sets the click listeners, inflates the
 * toolbar menu and subscribes to search input. After that, the presenter drives the display
 * through the public show, hide and set methods. Search text is debounced and deduplicated before
 * it reaches presenter.onSearchInput, and destroy disposes that subscription. The presenter is
 * cast to both OnRequestPageListener and OnComponentClickListener, so it must implement both or
 * the casts throw.
 */
package com.elberex.myteam.screens.employees_filter

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.dp
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees_filter.adapter.EmployeesFilterAdapter
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class EmployeesFilterView @Inject constructor(
    @IsTablet
    private val isTablet: Boolean
) : ElberexListView<EmployeesFilterPresenter, EmployeesFilterAdapter>() {

    /**
     * These are assigned only when prepareSearchView finds a CustomSearchView action view. Until
     * then, every search method below does nothing because of the safe calls.
     */
    private var searchItem: MenuItem? = null
    private var searchView: SearchView? = null
    private var searchDisposable: Disposable? = null

    /**
     * This is built on first access, from createAdapter or setItems. The cast throws
     * ClassCastException if the presenter does not implement OnRequestPageListener.
     */
    private val scrollDownPagination: ScrollDownPagination by lazy {
        (presenter as OnRequestPageListener).let { ScrollDownPagination(it) }
    }

    /**
     * This is looked up lazily in root, so it must not be read before the layout is bound.
     */
    private val toolbar : ElberexToolbar  by lazy {
        root.findViewById<ElberexToolbar>(R.id.toolbar)
    }

    /**
     * The adapter shares this pagination instance with setItems, which resets it for each new
     * list.
     */
    override fun createAdapter() = EmployeesFilterAdapter(
        scrollDownPagination,
        presenter as OnComponentClickListener
    )

    override fun getMenuResourceId() = R.menu.menu_employees_filter

    /**
     * The cast is soft. If the action view is not a CustomSearchView, nothing is subscribed, both
     * references stay null and onMenuPrepared is not called.
     */
    private fun prepareSearchView(menu: Menu) {
        val item = menu.findItem(R.id.action_search)
        val actionView = item.actionView
        (actionView as? CustomSearchView)?.run {
            // This lets the expanded field use the whole toolbar width instead of a default cap.
            setMaxWidth(Integer.MAX_VALUE)
            // skipInitialValue drops the current text emitted on subscribe. Typing "a" then "ab"
            // within 200 ms sends only "ab", and retyping the same text is suppressed. Debounce
            // emits off the main thread, so observeOn moves delivery back before the presenter is
            // called.
            searchDisposable = RxSearchView.queryTextChanges(this)
                .skipInitialValue()
                .debounce(SEARCH_DELAY, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { charSequence ->
                    presenter.onSearchInput(charSequence.toString())
                }
            searchView = this
            searchItem = item
            // This runs after both references are stored, so the presenter can immediately expand,
            // fill or hide the search.
            presenter.onMenuPrepared()
        }
    }

    override fun setTitle(title: String?) {
        toolbar.title = title
    }

    override fun bindView(view: View) {
        super.bindView(view)
        recyclerView.addItemDecoration(
            StubPaddingNoImageLineDecorator(context) { _, pos -> adapter.isGroup(pos) }
        )
        view.findViewById<TextView>(R.id.clear).setOnClickListener {
            presenter.onClearClick()
            // Once the presenter has handled the reset, the whole list is rebound so every row
            // reflects it.
            adapter.notifyDataSetChanged()
        }
        view.findViewById<ElberexButtonView>(R.id.apply_button).setOnClickListener {
            presenter.onApplyClick()
        }
        // The menu must be inflated before prepareSearchView, which looks up the search item in
        // it.
        toolbar.inflateMenu(menuResourceId)
        prepareSearchView(toolbar.menu)
        toolbar.setOnMenuItemClickListener { onMenuItemSelected(it) }
        toolbar.setNavigationOnClickListener { presenter.back() }
        // On tablets a click on the root view also navigates back; this pairs with isTransparent
        // returning true there.
        if(isTablet) view.setOnClickListener{presenter.back()}

    }

    override fun getLayoutId() = R.layout.screen_employee_filters_frame

    /**
     * The screen uses its own toolbar, so the activity action bar is left alone.
     */
    override fun setActionBar(actionBar: ActionBar?) = Unit

    override fun isSwipeEnabled() = true

    override fun isTransparent() = isTablet

    /**
     * A new list resets pagination and then calls onScrollIsDown, in that order, before the items
     * are set. addItems appends pages without touching pagination.
     */
    fun setItems(items: MutableList<ComponentData>) {
        scrollDownPagination.reset()
        scrollDownPagination.onScrollIsDown()
        adapter.setItems(items)
    }

    fun addItems(items: List<ComponentData>) {
        adapter.addItems(items)
    }

    fun showNetworkError() {
        Notifier
            .notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }

    fun showUserCountButton() {
        root.findViewById<ElberexButtonView>(R.id.apply_button).visibility = View.VISIBLE
    }

    fun hideUserCountButton() {
        root.findViewById<ElberexButtonView>(R.id.apply_button).visibility = View.GONE
    }

    /**
     * The button text is blanked while the spinner shows; setUserCountButtonValue hides the
     * spinner and writes the text back.
     */
    fun showUserCountButtonProgress() {
        root.findViewById<ProgressBar>(R.id.spinner).visibility = View.VISIBLE
        root.findViewById<ElberexButtonView>(R.id.apply_button).text = ""
    }

    fun setUserCountButtonValue(count: Int) {
        root.findViewById<ProgressBar>(R.id.spinner).visibility = View.GONE
        // For example, a count of 5 selects the plural form for 5 and also substitutes 5 into it.
        root.findViewById<ElberexButtonView>(R.id.apply_button).text = context.quantityString(
            R.plurals.myteam_show_d_users_button_text,
            count,
            count
        )
    }

    fun setQuery(query: String) {
        searchView?.setQuery(query, false)
    }

    fun expandSearch() {
        searchItem?.expandActionView()
    }

    fun collapseSearch() {
        searchItem?.collapseActionView()
    }

    fun showSearchButton() {
        searchItem?.isVisible = true
    }

    fun hideSearchButton() {
        searchItem?.isVisible = false
    }

    fun setTitleFilter() {
        setTitle(context.string(R.string.common_filters_title_text))
    }

    override fun showed() {
        super.showed()
        // The activity's toolbar shadow is hidden while this screen is shown, and destroy makes it
        // visible again.
        activity.findViewById<View>(R.id.toolbar_shadow).visibility = View.GONE
    }

    override fun destroy() {
        super.destroy()
        // This stays null if the search view was never prepared, and it is disposed only if still
        // active.
        searchDisposable?.takeIf { !it.isDisposed }?.dispose()
        activity.findViewById<View>(R.id.toolbar_shadow).visibility = View.VISIBLE
    }

    fun setHomeCloseIcon() {
        toolbar.setNavigationIcon(R.drawable.ic_close)
    }

    fun setHomeBackIcon() {
        toolbar.setNavigationIcon(R.drawable.ic_back)
    }

    /**
     * Unlike collapseSearch, this also hides the keyboard.
     */
    fun closeSearch() {
        searchItem?.collapseActionView()
        hideKeyboard()
    }

    fun setClearEnabled() {
        // The selected state gives the enabled look, and clickability gates the listener set in
        // bindView.
        root.findViewById<TextView>(R.id.clear).apply {
            isSelected = true
            isClickable = true
        }
    }

    fun setClearDisabled() {
        root.findViewById<TextView>(R.id.clear).apply {
            isSelected = false
            isClickable = false
        }
    }

    fun setUserCountButtonDisabled() {
        root.findViewById<ElberexButtonView>(R.id.apply_button).isEnabled = false
    }

    fun setUserCountButtonEnabled() {
        root.findViewById<ElberexButtonView>(R.id.apply_button).isEnabled = true
    }

    fun addTopPadding() {
        // Only the top padding changes, to 8 dp converted to pixels; the other sides keep their
        // current values.
        root.findViewById<RecyclerView>(R.id.list).setPadding(
            root.findViewById<RecyclerView>(R.id.list).paddingLeft,
            context.dp(8),
            root.findViewById<RecyclerView>(R.id.list).paddingRight,
            root.findViewById<RecyclerView>(R.id.list).paddingBottom
        )
    }

    fun removeTopPadding() {
        // This sets the top padding back to 0 px and leaves the other sides as they are.
        root.findViewById<RecyclerView>(R.id.list).setPadding(
            root.findViewById<RecyclerView>(R.id.list).paddingLeft,
            0,
            root.findViewById<RecyclerView>(R.id.list).paddingRight,
            root.findViewById<RecyclerView>(R.id.list).paddingBottom
        )
    }

    fun setClearText() {
        root.findViewById<TextView>(R.id.clear).text =
            context.string(R.string.common_reset_button)
    }

    fun setClearAllText() {
        root.findViewById<TextView>(R.id.clear).text =
            context.string(R.string.common_reset_all_button)
    }

    fun showStubResult() {
        // This is the stub shown when a search finds nothing.
        root.findViewById<View>(R.id.stub_no_search_results).visibility = View.VISIBLE
    }

    fun hideStubResult() {
        root.findViewById<View>(R.id.stub_no_search_results).visibility = View.GONE
    }

    companion object {
        /**
         * The number of milliseconds of quiet typing before a query is sent to the presenter.
         */
        private const val SEARCH_DELAY = 200L
    }

}
