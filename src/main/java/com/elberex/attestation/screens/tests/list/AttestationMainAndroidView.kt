/*
 * Configures the tests tab screen. It supplies the layout, the empty-state layout and the title,
 * builds a MaterialsAdapter whose clicks go to the presenter, and lays the items out in a grid.
 * The presenter pushes grouped test data through setData, which passes it to the adapter and stops
 * any running pull-to-refresh spinner.
 */
package com.elberex.attestation.screens.tests.list

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.attestation.R
import com.elberex.attestation.screens.common.list.AttestationMainCommonAndroidView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HeaderComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.material_list.MaterialClickListener
import com.elberex.core.screens.material_list.MaterialsAdapter
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import javax.inject.Inject

class AttestationMainAndroidView @Inject constructor(@IsTablet val isTablet: Boolean) :
    AttestationMainCommonAndroidView<MaterialsAdapter, AttestationMainPresenter>(isTablet) {

    override fun getLayoutId() = R.layout.screen_attestation_main

    override fun getEmptyViewLayoutId() = R.layout.layout_empty_no_data

    override fun onRefresh(direction: SwipyRefreshLayoutDirection?) {
        super.onRefresh(direction)
    }

    override fun createAdapter(): MaterialsAdapter {
        // The presenter is cast to MaterialClickListener. AttestationMainPresenter implements that
        // interface, so taps on items reach its onClick.
        return MaterialsAdapter(presenter as MaterialClickListener)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // With no item animator, adapter updates appear at once instead of through RecyclerView's
        // default add, remove and change animations.
        recyclerView.itemAnimator = null
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Tablets get three columns and phones get one. With gridCount 3, a type 2 item spans 3
        // and every other item spans 1, so three ordinary cards share a row.
        val gridCount = if (isTablet) 3 else 1
        val manager = GridLayoutManager(context, gridCount)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Items of view type 2 take the whole row
                return when (this@AttestationMainAndroidView.adapter.getItemViewType(position)) {
                    2 -> gridCount
                    else -> 1
                }
            }
        }

        return manager
    }

    fun setData(data: Map<HeaderComponent, List<ComponentData>>) {
        adapter.setData(data)
        // The swipe layout is looked up on every call and may be absent. Only when it is found and
        // still refreshing is the spinner turned off, and by then the adapter already has the new
        // data.
        val swipyLayout: SwipyRefreshLayout? = root.findViewById(R.id.swipe_layout)
        if (swipyLayout?.isRefreshing == true) {
            swipyLayout.isRefreshing = false
        }
    }

    override fun getTitle(): String {
        return context.getString(R.string.tests_test_tab)
    }

    override fun isSwipeEnabled(): Boolean {
        return true
    }
}
