/*
 * Shows the interviews tab as a grid list backed by a MaterialsAdapter that forwards clicks to the
 * presenter. The column count depends on the injected tablet flag, and view type 2 rows stretch
 * across all columns. The presenter pushes grouped data in through setData. setData also relayouts
 * the list and ends any pull-to-refresh indicator.
 */
package com.elberex.attestation.screens.interviews.list

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.attestation.R
import com.elberex.attestation.screens.common.list.AttestationMainCommonAndroidView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HeaderComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.material_list.MaterialsAdapter
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection

import javax.inject.Inject

class InterviewAndroidView @Inject constructor(@IsTablet
                                               val isTablet: Boolean) :
    AttestationMainCommonAndroidView<MaterialsAdapter, InterviewPresenter>(isTablet) {

    override fun onRefresh(direction: SwipyRefreshLayoutDirection) {
        super.onRefresh(direction)
    }

    override fun createAdapter(): MaterialsAdapter {
        return MaterialsAdapter(presenter)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Tablets get three columns and phones one.
        val gridCount = if (isTablet) 3 else 1
        return GridLayoutManager(context, gridCount, RecyclerView.VERTICAL, false).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // items of view type 2 take the whole row
                override fun getSpanSize(position: Int) =
                    when (adapter.getItemViewType(position)) {
                        // Returning gridCount fills the row, e.g. 3 spans on a tablet. On a phone
                        // gridCount is 1, so every item is full width anyway.
                        2 -> gridCount
                        else -> 1
                    }
            }
        }
    }

    override fun getLayoutId() =
        R.layout.screen_attestation_main

    override fun getEmptyViewLayoutId() =
        R.layout.layout_empty_no_data

    override fun bindView(view: View) {
        super.bindView(view)
        // With no item animator, replacing the data redraws the rows without change animations.
        recyclerView.itemAnimator = null
    }

    override fun getTitle(): String =
        context.getString(R.string.tests_interview_tab)

    override fun isSwipeEnabled() =
        true

    fun setData(data: Map<HeaderComponent, List<ComponentData>>) {
        (adapter as MaterialsAdapter).setData(data)
        // Asks the list view for a fresh layout pass after the adapter receives new data.
        root.findViewById<View>(R.id.list).requestLayout()
        // The nullable lookup with ?. skips this when the layout has no swipe_layout view.
        // Otherwise it stops the refresh spinner once data arrives.
        root.findViewById<SwipyRefreshLayout?>(R.id.swipe_layout)?.isRefreshing = false
    }
}
