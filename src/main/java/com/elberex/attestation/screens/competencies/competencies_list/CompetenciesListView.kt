/*
 * Shows the competencies list as a vertical grid. There are three columns on tablets and one
 * otherwise, and header rows take the full width. The adapter gets the presenter as its click
 * listener, and setData passes grouped data straight to the adapter. Connection errors appear as a
 * long notification on the root view.
 */
package com.elberex.attestation.screens.competencies.competencies_list

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.attestation.CompetenciesModuleDesctiption
import com.elberex.attestation.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HeaderComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import com.elberex.core.screens.material_list.MaterialClickListener
import com.elberex.core.screens.material_list.MaterialsAdapter
import com.elberex.core.services.Notifier
import javax.inject.Inject

class CompetenciesListView @Inject constructor(private val moduleDescription: CompetenciesModuleDesctiption,
                                               @IsTablet val isTablet: Boolean) :
        ElberexListView<CompetenciesListPresenter, MaterialsAdapter>() {
    override fun createAdapter(): MaterialsAdapter {
        // The cast requires the presenter to implement MaterialClickListener; otherwise creating
        // the adapter throws ClassCastException.
        return MaterialsAdapter(presenter as MaterialClickListener)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val gridCount = if (isTablet) 3 else 1
        val layoutManager = GridLayoutManager(context, gridCount, RecyclerView.VERTICAL, false)
        // The span lookup queries the adapter during layout, so view types must match the data
        // currently set.
        layoutManager.spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // View type 2 spans the whole row
                val isHeader = adapter.getItemViewType(position) == 2
                // On a tablet a header takes 3 of 3 spans and fills its row, while other items
                // take 1 span each, so three sit side by side; on a phone every item takes the
                // single span.
                return if (isHeader) gridCount else 1
            }
        }

        return layoutManager
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_attestation_main
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_empty_no_data
    }

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    override fun getTitle(): String {
        return moduleDescription.title
    }

    fun setData(items: Map<HeaderComponent, List<ComponentData>>) {
        // Each key is a header and its list holds the items shown beneath it; the map is handed to
        // the adapter unchanged.
        adapter.set(items)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }
}
