/*
 * Shows the learning programs of one category as a grid, with a filter item in the menu and an
 * empty view when there are no rows. The presenter sends rows in through setUpListData and picks
 * the filter icon's tint. Menu taps and filter dialog results go back to the presenter. The menu
 * is kept in prepareMenu, and until then the two tint methods do nothing.
 */
package com.elberex.learningprograms.screens.more

import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.utils.TintUtils
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.rows.MoreGridAdapter
import com.elberex.learning_programs.R
import com.elberex.learningprograms.screens.main.ProgramsFilterDialog
import com.elberex.screens.android.screen.list.AndroidListView

import javax.inject.Inject

class LearningProgramMoreAndroidView @Inject private constructor(
    @IsTablet private val isTablet: Boolean
) : AndroidListView<LearningProgramMorePresenter, MoreGridAdapter<LearningProgramMorePresenter>>(),
    HorizontalScrollListener.ScrollEventListener {

    /**
     * Set in prepareMenu and read only by setFilterActivated and setFilterDefault, so a null here
     * makes both of them do nothing.
     */
    private var menu: Menu? = null

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_empty_nothing_here

    override fun getMenuResourceId(): Int = R.menu.menu_lp_more

    override fun getLayoutId(): Int = R.layout.screen_card_ds_list

    override fun isSwipeEnabled(): Boolean = true

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.program_filter -> {
                // Consumes the tap; the presenter answers by calling showFilterDialog with its
                // current flags.
                presenter.onFilterClick()
                true
            }
            else -> super.onMenuItemSelected(menuItem)
        }
    }

    override fun prepareMenu(menu: Menu) {
        this.menu = menu
        super.prepareMenu(menu)
    }

    /**
     * The adapter gets both the presenter and this view, so it can send row and chip clicks to the
     * presenter and scroll events back to onStartScrolling and onFinishScroll.
     */
    override fun createAdapter(): MoreGridAdapter<LearningProgramMorePresenter> {
        return MoreGridAdapter<LearningProgramMorePresenter>(presenter, this, isTablet)
    }

    /**
     * The refresh gesture stays off for as long as a scroll reported by the listener is running,
     * so pulling down does not start a reload partway through it.
     */
    override fun onStartScrolling() {
        disableRefresh()
    }

    override fun onFinishScroll() {
        enableRefresh()
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // For example, on a tablet three view-type-1 cards fit in one row, while any other row
        // takes all three cells. On a phone every row is full width.
        val gridCount = if (isTablet) 3 else 1
        return GridLayoutManager(context, gridCount).apply {
            // Rows of view type 1 take a single cell, every other row spans the whole grid
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(pos: Int): Int {
                    return if (adapter.getItemViewType(pos) != 1) {
                        gridCount
                    } else {
                        1
                    }
                }
            }
        }
    }

    fun setUpListData(trainings: List<ComponentData>) {
        adapter.set(trainings)
    }

    override fun onEmpty() {
        list.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
    }

    override fun onNotEmpty() {
        list.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    fun showConnectionError() = Notifier.notify(
        root,
        R.string.common_internet_connect_error_alert_text,
        Notifier.Length.LONG
    )

    /**
     * The dialog's result array is read at indexes 0 to 6, which match the presenter's seven
     * flags. Every onSelect call sends an analytics event, and the list is reloaded once at the
     * end.
     */
    fun showFilterDialog(selected: BooleanArray){
        ProgramsFilterDialog(context).show(selected) { item ->
            presenter.onSelect(0, item[0])
            presenter.onSelect(1, item[1])
            presenter.onSelect(2, item[2])
            presenter.onSelect(3, item[3])
            presenter.onSelect(4, item[4])
            presenter.onSelect(5, item[5])
            presenter.onSelect(6, item[6])
            presenter.onFilterApplied()
        }
    }

    /**
     * The active tint marks that the flags differ from the default set; the presenter picks this
     * method or setFilterDefault after each load.
     */
    fun setFilterActivated() {
        menu?.let {
            val itemID = it.findItem(R.id.program_filter)
            itemID?.let { item ->
                item.icon = TintUtils.setDrawableTint(context, R.drawable.ic_filter, R.color.navBarElementActive)
            }
        }
    }

    fun setFilterDefault() {
        menu?.let {
            val itemID = it.findItem(R.id.program_filter)
            itemID?.let { item ->
                item.icon = TintUtils.setDrawableTint(context, R.drawable.ic_filter, R.color.navBarElement)
            }
        }
    }
}
