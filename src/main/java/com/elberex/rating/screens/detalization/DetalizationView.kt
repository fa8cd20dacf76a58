/*
 * Android list screen for rating detalization. It builds a DetalizationAdapter and passes on the
 * presenter's data, expand, collapse and refresh calls to it. It reports errors and unavailable
 * materials through Notifier and hands the sync menu item back to the presenter. On tablets it
 * turns off swipe and uses the module title.
 */
package com.elberex.rating.screens.detalization

import android.view.MenuItem
import android.view.View

import com.elberex.core.OnEmptyStateListener
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.rating.R
import com.elberex.rating.RatingModuleDescription
import com.elberex.rating.data.beans.HeaderBean
import com.elberex.rating.services.dtos.MaterialsDto

import javax.inject.Inject

class DetalizationView @Inject private constructor(
    private val configurationManager: ConfigurationManager,
    private val timeHandler: TimeHandler,
    @IsTablet private val isTablet: Boolean,
    private val moduleDescription: RatingModuleDescription
) : ElberexListView<DetalizationPresenter, DetalizationAdapter>() {

    override fun bindView(view: View) {
        super.bindView(view)
        // shadow is drawn around groups that start with a header item (view type 1)
        recyclerView.addItemDecoration(ElberexGroupShadowDecorator(context) { _, position ->
            adapter.getItemViewType(position) == 1
        })
    }

    override fun useFixedSize() = true

    override fun getEmptyViewLayoutId() = R.layout.layout_rating_detalization_empty

    /**
     * Returns false on tablets and true on phones.
     */
    override fun isSwipeEnabled() = !isTablet

    /**
     * The presenter passed here implements the expand, reward click and widget click interfaces.
     * The maximum visible items value is read from configuration when the adapter is created.
     */
    override fun createAdapter() = DetalizationAdapter(
        presenter,
        configurationManager.getMaxVisibleItems(),
        timeHandler,
        isTablet
    )

    override fun getMenuResourceId() = R.menu.menu_sync

    /**
     * The sync item is consumed by returning true. Every other item falls through to the base
     * handling.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.getItemId() == R.id.sync) {
            presenter.onSyncClick(); return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    /**
     * Tablets show the module's own title, phones show the details string.
     */
    override fun getTitle() = when {
        isTablet -> moduleDescription.title
        else -> context.getString(R.string.achievements_details_text)
    }

    /**
     * Header and categories are replaced together in the adapter.
     */
    fun setData(headerBean: HeaderBean, map: Map<Category, List<MaterialsDto>>) =
        (adapter as DetalizationAdapter).setData(headerBean, map)

    fun showToastNetworkError() =
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)

    fun collapse(category: Category, position: Int) = adapter.collapse(category, position)

    fun expand(category: Category, position: Int) = adapter.expand(category, position)

    /**
     * Goes straight back to the presenter, which opens the details screen with a null user id.
     */
    fun showRewardDetails(reward: Reward) = presenter.showRewardDetails(reward)

    /**
     * Refreshes only adapter position 0, whichever reward was clicked.
     */
    fun updateRewardItem() = adapter.notifyItemChanged(0)

    internal fun showUnavailableToast() =
        Notifier.notify(root, R.string.common_material_details_not_available_error_text, Notifier.Length.LONG)

    private var emptyStateListener: OnEmptyStateListener? = null

    fun setEmptyStateListener(emptyStateListener: OnEmptyStateListener?) {
        this.emptyStateListener = emptyStateListener
    }

    fun showEmptyView() {
        // emptyView is nullable, so both show and hide do nothing while it is absent.
        emptyView?.visibility = View.VISIBLE
    }

    fun hideEmptyView() {
        emptyView?.visibility = View.GONE
    }
}
