/*
 * Shows the learning-program list and passes toolbar search, the filter menu item and the filter
 * dialog's choices to the presenter, which sends rows and empty-state choices back through setRows
 * and the enable*EmptyView methods. prepareMenu runs on each menu rebuild: it sets the search
 * item's visibility from the row count, starts a debounced query stream and installs the
 * expand/collapse listener. isExpanded outlives these rebuilds, so an open search comes back with
 * the presenter's query and the filter item stays hidden. setRows asks for a menu rebuild when the
 * list was empty before an update and search is closed, so search visibility is worked out again.
 */
package com.elberex.learningprograms.screens.main

import android.content.res.Configuration
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.utils.TintUtils
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.LogoController
import com.elberex.core.view.adapters.rows.RowAdapter
import com.elberex.learning_programs.R
import com.elberex.learningprograms.LearnProgramsModuleDescription
import com.elberex.screens.android.screen.list.AndroidListView
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class LearningProgramsView @Inject constructor(
        private val moduleDescription: LearnProgramsModuleDescription,
        @IsTablet private val isTablet: Boolean,
        private val logoController: LogoController) : AndroidListView<LearningProgramsLoadPresenter, RowAdapter<LearningProgramsLoadPresenter>>(),
        HorizontalScrollListener.ScrollEventListener {

    /**
     * Set by the expand listener and cleared by the collapse listener; prepareMenu reads it to
     * restore an open search, and setRows reads it to skip menu rebuilds while search is open.
     */
    private var isExpanded = false
    private var searchItem: MenuItem? = null
    /**
     * Stays null until prepareMenu runs, so the filter tint calls at the end of the class do
     * nothing before the menu exists.
     */
    private var programFilter: MenuItem? = null
    private var menu: Menu? = null

    override fun createAdapter() = RowAdapter<LearningProgramsLoadPresenter>(this.presenter, isTablet, this)

    override fun getTitle() = this.moduleDescription.title

    override fun showed() {
        super.showed()
        logoController.showCompanyLogo()
    }

    override fun getMenuResourceId() = R.menu.menu_learn

    /**
     * Collapsing fires onMenuItemActionCollapse, which tells the presenter and clears isExpanded;
     * a search that is already collapsed is left alone.
     */
    fun collapseSearchView() {
        this.searchItem?.let { item ->
            if (item.isActionViewExpanded) {
                item.collapseActionView()
            }
        }
    }

    override fun prepareMenu(menu: Menu) {
        this.menu = menu
        this.programFilter = menu.findItem(R.id.program_filter)
        super.prepareMenu(menu)
        // The search item is shown only when the adapter holds at least one row, so an empty list
        // (itemCount 0) hides it.
        val noEmptyView = this.adapter.itemCount > 0
        val searchItem = menu.findItem(R.id.action_search)
        val filterItem = menu.findItem(R.id.program_filter)
        searchItem?.let { item ->
            item.isVisible = noEmptyView
            presenter.setUpMenuFilter()
        }

        // The !! requires menu_learn to contain action_search with a CustomSearchView as its
        // action view; otherwise this line throws.
        val searchView = searchItem!!.actionView as CustomSearchView
        searchView.setMaxWidth(Integer.MAX_VALUE)

        // skipInitialValue ignores the query emitted on subscribe, debounce waits for 200 ms
        // without typing, and distinctUntilChanged drops repeats; typing "a" then "b" within 200
        // ms gives one onQueryChanged("ab").
        RxSearchView.queryTextChanges(searchView)
                .skipInitialValue()
                .debounce(200, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { charSequence -> presenter.onQueryChanged(charSequence.toString()) }

        searchView.setQueryHint(string(activity, R.string.info_certs_courses_section_name_text))

        // Restores the search after a rebuild; passing false to setQuery fills the text without
        // submitting it.
        if (isExpanded) {
            searchItem.expandActionView()
            searchView.setQuery(presenter.searchQuery, false)
        }

        // The close button only clears the text, and the empty query then reaches
        // presenter.onQueryChanged through the stream above.
        val closeButton = searchView.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn)
        closeButton.setOnClickListener { searchView.setQuery("", false) }

        if (isExpanded)
            filterItem.isVisible = false

        // Both callbacks return true so the expand and collapse actually happen.
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
                isExpanded = true
                filterItem.isVisible = false
                presenter.onExpand()
                return true
            }

            override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                presenter.onCollapse()
                isExpanded = false
                return true
            }
        })

        this.searchItem = searchItem
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
        R.id.program_filter -> {
            presenter.onFilterClick()
            true
        }
        else -> super.onMenuItemSelected(menuItem)
    }

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_search_empty_nothing_here

    override fun isSwipeEnabled() = true

    override fun useFixedSize() = true

    fun setRows(rows: List<ComponentData>) {
        val before = this.adapter.itemCount
        this.adapter.setData(rows)
        // An update that starts from zero rows triggers prepareMenu again, which can show the
        // search item now that rows exist.
        if (before == 0 && !isExpanded) invalidateOptionsMenu()
    }

    fun showNoProgramsToast() {
        Toast.makeText(context, context.getString(R.string.learn_no_training), Toast.LENGTH_SHORT).show()
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * The progress indicator appears only over an empty list, so reloads leave existing rows
     * visible.
     */
    override fun fadeInProgress() {
        if (adapter.itemCount == 0) super.fadeInProgress()
    }

    /**
     * Pull-to-refresh is turned off during horizontal scrolling and turned back on in
     * onFinishScroll.
     */
    override fun onStartScrolling() {
        disableRefresh()
    }

    override fun onFinishScroll() {
        enableRefresh()
    }

    override fun onEmpty() {
        list.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
    }

    override fun onNotEmpty() {
        list.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Posting delays the rebind until the root has handled the new configuration.
        root.post { adapter.notifyDataSetChanged() }
    }

    /**
     * The empty layout holds two children; this one shows the "no search results" variant and
     * enableCoursesEmptyView shows the other.
     */
    fun enableSearchEmptyView() {
        this.emptyView?.let {
            it.findViewById<View>(R.id.empty)?.visibility = View.GONE
            it.findViewById<View>(R.id.empty_search)?.visibility = View.VISIBLE
        }
    }

    fun enableCoursesEmptyView() {
        this.emptyView?.let {
            it.findViewById<View>(R.id.empty)?.visibility = View.VISIBLE
            it.findViewById<View>(R.id.empty_search)?.visibility = View.GONE
        }
    }

    /**
     * The dialog's result is sent to the presenter one index at a time, from 0 to 6, and then
     * onFilterApplied is called once.
     */
    fun showFilterDialog(selected: BooleanArray) {
        ProgramsFilterDialog(context).show(selected) {
            presenter.onSelect(ProgramsFilterDialog.BY_DEFAULT_INDEX, it[ProgramsFilterDialog.BY_DEFAULT_INDEX])
            presenter.onSelect(ProgramsFilterDialog.RATING_DECREASING_INDEX, it[ProgramsFilterDialog.RATING_DECREASING_INDEX])
            presenter.onSelect(ProgramsFilterDialog.ASSIGNED_INDEX, it[ProgramsFilterDialog.ASSIGNED_INDEX])
            presenter.onSelect(ProgramsFilterDialog.IN_PROGRESS_INDEX, it[ProgramsFilterDialog.IN_PROGRESS_INDEX])
            presenter.onSelect(ProgramsFilterDialog.ON_REVIEW_INDEX, it[ProgramsFilterDialog.ON_REVIEW_INDEX])
            presenter.onSelect(ProgramsFilterDialog.FAILED_INDEX, it[ProgramsFilterDialog.FAILED_INDEX])
            presenter.onSelect(ProgramsFilterDialog.SUCCESS_INDEX, it[ProgramsFilterDialog.SUCCESS_INDEX])
            presenter.onFilterApplied()
        }
    }

    fun setFilterActivated() {
        this.programFilter?.icon = TintUtils.setDrawableTint(context, R.drawable.ic_filter, R.color.navBarElementActive)
    }

    fun setFilterDefault() {
        this.programFilter?.icon = TintUtils.setDrawableTint(context, R.drawable.ic_filter, R.color.navBarElement)
    }
}
