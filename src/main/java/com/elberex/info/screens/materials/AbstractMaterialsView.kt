/*
 * Shows expandable groups of materials in a RecyclerView, with a swipe-to-refresh layout and an
 * empty placeholder, as a base for concrete views. bindView sets up the layout manager, an adapter
 * built from the presenter and the configured item limit, an empty-state observer and a shadow
 * decorator. The public methods then pass data, expansion, selection and scroll offset on to that
 * adapter and layout manager, and do nothing while no adapter exists. onRefresh marks a swipe so
 * the progress calls show the swipe spinner instead of the base progress.
 */
package com.elberex.info.screens.materials

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.info.R
import com.elberex.info.screens.materials.adapters.MaterialComponentAdapter
import com.elberex.info.screens.materials.adapters.OnFavoriteClick
import com.elberex.screens.android.screen.list.EmptyDataObserver
import com.elberex.screens.android.screen.list.OnEmptyListener
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import javax.inject.Inject

/**
 * P is the presenter type; the configuration manager is read only once, when the adapter is built.
 */
abstract class AbstractMaterialsView<P: MaterialsPresenter> @Inject constructor(
        private val configurationManager: ConfigurationManager
) : BaseDetailsView<P>(),
        OnEmptyListener,
        SwipyRefreshLayout.OnRefreshListener {

    /**
     * Set by createLayoutManager so setOffset can scroll by offset; it stays null until bindView
     * runs, and until then setOffset does nothing.
     */
    private var layoutManager: LinearLayoutManager? = null
    var adapter: MaterialComponentAdapter? = null
        private set
    private val emptyView by lazy { root.findViewById<FrameLayout>(R.id.empty_view_container) }
    private val refreshLayout by lazy { root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout) }
    val list by lazy { root.findViewById<RecyclerView>(R.id.list) }
    /**
     * True from a swipe until the next fadeOutProgress, so the progress calls of that load use the
     * swipe spinner.
     */
    private var bySwipe = false


    /**
     * The placeholder is inflated only when a subclass gives a non-zero layout id, and it starts
     * hidden until the observer reports an empty list.
     */
    override fun onRootInitialized(root: View) {
        if (getEmptyViewLayoutId() != 0) {
            val inflater = LayoutInflater.from(context)
            // It is inflated against the container for its layout params but not attached, so it
            // is added exactly once by addView.
            val view = inflater.inflate(getEmptyViewLayoutId(),
                    emptyView, false)
            emptyView.addView(view)
        }
        emptyView.visibility = View.GONE
    }

    override fun bindView(view: View) {
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.isEnabled = isSwipeEnabled()
        refreshLayout.setColorSchemeResources(R.color.refresh_color)
        val layoutManager = createLayoutManager()
        layoutManager.isAutoMeasureEnabled = useFixedSize()
        list.layoutManager = layoutManager

        adapter = createAdapter()
        list.adapter = adapter

        // The observer is given this view as its OnEmptyListener, which drives onEmpty and
        // onNotEmpty.
        adapter?.let {
            it.registerAdapterDataObserver(EmptyDataObserver(it, this))
        }

        // With no animator, notifyItemChanged from refreshItem redraws the row at once.
        list.itemAnimator = null

        list.addItemDecoration(
                ElberexGroupShadowDecorator(
                        context,
                        {_, position ->
                            // Shadow for items of view type 1 and for the selected item
                            adapter?.getItemViewType(position) == 1
                                    || list.findViewHolderForAdapterPosition(position)?.itemView?.isSelected == true
                        }
                )
        )
    }

    override fun onRefresh(direction: SwipyRefreshLayoutDirection) {
        // The flag is set before the presenter is told, so any progress call the refresh triggers
        // already sees it.
        bySwipe = true
        presenter.onRefreshClick()
    }

    override fun getLayoutId(): Int = R.layout.screen_list

    override fun fadeInProgress() {
        if (bySwipe && isSwipeEnabled()) {
            // The change is posted to the layout's queue so it runs after any pending layout pass.
            refreshLayout.post {
                refreshLayout.isRefreshing = true
            }
        } else {
            super.fadeInProgress()
        }
    }


    override fun fadeOutProgress() {
        if (bySwipe && isSwipeEnabled()) {
            refreshLayout.post {
                refreshLayout.isRefreshing = false
            }
        } else {
            super.fadeOutProgress()
        }
        // The reset comes after the branch, so a later load that no swipe started falls back to
        // the base progress.
        bySwipe = false
    }

    private fun createLayoutManager(): RecyclerView.LayoutManager {
        val linearLayoutManager = LinearLayoutManager(context)
        layoutManager = linearLayoutManager
        return linearLayoutManager
    }

    private fun createAdapter(): MaterialComponentAdapter {
        val maxVisibleItems = configurationManager.getMaxVisibleItems()
        // The presenter must implement both listener interfaces, or these casts throw a
        // ClassCastException.
        return MaterialComponentAdapter(presenter as OnComponentClickListener,
                presenter as OnFavoriteClick,
                maxVisibleItems)
    }

    protected open fun getEmptyViewLayoutId(): Int = 0

    fun setData(data: Map<ComponentData, List<ComponentData>>) {
        adapter?.setData(data)
    }

    fun expandGroup(position: Int) {
        adapter?.expandGroup(position)
    }

    fun collapseGroup(position: Int) {
        adapter?.collapseGroup(position)
    }

    fun getExpanded(): List<ComponentData>? = adapter?.getExpandedItems()

    fun setExpanded(expanded : List<ComponentData>) {
        adapter?.setExpandedItems(expanded)
    }

    fun setOffset(offset : Int) {
        // This undoes getOffset. For example, an offset of 120 places the top of item 0 120 units
        // above the list top.
        layoutManager?.scrollToPositionWithOffset(0, -offset)
    }

    fun getOffset() = list.computeVerticalScrollOffset()

    fun refreshItemById(id: Int) {
        // This is a linear scan that stops at the first row whose id matches. With no match or no
        // adapter, nothing is refreshed.
        for (i in 0 until (adapter?.itemCount ?: 0)) {
            if (adapter?.getItemId(i) == id.toLong()) {
                refreshItem(i)
                break
            }
        }
    }

    fun refreshItem(position: Int) {
        adapter?.notifyItemChanged(position)
    }


    fun refreshAll() {
        adapter?.notifyDataSetChanged()
    }

    protected open fun isSwipeEnabled(): Boolean = false

    private fun useFixedSize() = false


    override fun getMenuResourceId() = R.menu.info_main

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_search) {
            presenter.onSearchClick()
            return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun onEmpty() {
        // The spinner is stopped in both states, so a swipe that ends in an empty or a filled list
        // does not leave it spinning.
        refreshLayout.isRefreshing = false
        list.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
    }

    override fun onNotEmpty() {
        refreshLayout.isRefreshing = false
        list.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
    }

    /**
     * These hooks do nothing here; subclasses may override them.
     */
    open fun setQuery(filter: String) {}

    open fun hideSwitchLayout() {}

    open fun showSwitchLayout() {}

    fun setSelected(data: ComponentData?) {
        adapter?.setSelected(data)
    }
}
