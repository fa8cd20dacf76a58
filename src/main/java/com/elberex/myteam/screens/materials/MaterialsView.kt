/*
 * List screen for materials, showing one merged RecyclerView with a filter-chip row followed by
 * the material rows. It receives data and progress calls from MaterialsPresenter and routes row,
 * chip and menu events back to it. The placeholder replaces the list during loading unless the
 * load was started by a swipe.
 */
package com.elberex.myteam.screens.materials

import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.MergeAdapter
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.rows.FiltersAdapter
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.myteam.R
import com.elberex.myteam.data.beans.MaterialListBean
import com.elberex.myteam.screens.material_details.MenuController
import com.elberex.myteam.screens.materials.adapters.MaterialsAdapter
import javax.inject.Inject

class MaterialsView @Inject constructor(

) : ElberexListView<MaterialsPresenter, MergeAdapter>(), MenuController,
    HorizontalScrollListener.ScrollEventListener {

    /**
     * Both adapters are created in createAdapter. Calling the set or refresh methods before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var filterAdapter: FiltersAdapter<MaterialsPresenter>
    private lateinit var materialsAdapter: MaterialsAdapter

    override fun bindView(view: View) {
        super.bindView(view)
        // Without an item animator, row changes are not animated.
        recyclerView.itemAnimator = null
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(StubLineDecorator(context))
    }

    fun showPlaceholder() {
        // When bySwipe is true, the list stays visible during a swipe-triggered load instead of
        // switching to the placeholder.
        if (!bySwipe) {
            root.findViewById<View>(R.id.list_placeholder).visibility = View.VISIBLE
            root.findViewById<View>(R.id.screen_list).visibility = View.GONE
        }
    }

    fun hidePlaceholder() {
        if (!bySwipe) {
            root.findViewById<View>(R.id.list_placeholder).visibility = View.GONE
            root.findViewById<View>(R.id.screen_list).visibility = View.VISIBLE
        }
    }

    override fun getLayoutId() = R.layout.screen_items_list

    override fun getEmptyViewLayoutId() = R.layout.empty_materials

    override fun getMinCount(): Int {
        return 1
    }

    override fun createAdapter(): MergeAdapter {
        filterAdapter = FiltersAdapter(presenter, this)
        materialsAdapter = MaterialsAdapter(presenter)
        // The filter adapter comes first, so the chip row sits above the materials. Turning off
        // view-type isolation lets both adapters share one view-type space.
        return MergeAdapter(
            MergeAdapter.Config.Builder().setIsolateViewTypes(false).build(),
            filterAdapter, materialsAdapter
        )
    }

    /**
     * Refresh stays disabled from the start of a scroll event until its finish.
     */
    override fun onStartScrolling() = disableRefresh()

    override fun onFinishScroll() = enableRefresh()

    override fun useFixedSize(): Boolean {
        return true
    }

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    override fun getMenuResourceId() = R.menu.menu_employee_materials

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Only the refresh action is handled here. Other items return false so the menu system can
        // try other handlers.
        return if (menuItem.itemId == R.id.action_refresh) {
            presenter.onRefresh()
            true
        } else {
            false
        }
    }

    override fun invalidateOptionsMenu() {
        activity.invalidateOptionsMenu()
    }

    override fun getTitle(): String {
        return context.getString(R.string.myteam_material_tab_title)
    }

    fun setMaterialsData(been: List<MaterialListBean>) {
        materialsAdapter.set(been)
    }

    fun setFiltersData(list: List<ComponentData>) {
        filterAdapter.set(list)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * Redraws just the row for this material, which moves the tablet selection highlight without
     * resetting the list.
     */
    fun refreshMaterialItem(material: MaterialListBean) {
        materialsAdapter.notifyItemChanged(material)
    }

    /**
     * Loading progress is shown by swapping to the placeholder rather than by a separate
     * indicator.
     */
    override fun fadeInProgress() {
        showPlaceholder()
    }

    override fun fadeOutProgress() {
        hidePlaceholder()
    }

    fun showStub() {

    }
}
