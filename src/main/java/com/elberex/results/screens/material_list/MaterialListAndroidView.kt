/*
 * The Android view for the learning results list. It binds a horizontal list of filter chips, a
 * vertical list of expandable material groups and a swipe-to-refresh layout that calls the
 * presenter. The presenter pushes materials and filter data through the setters. When progress
 * ends, the refresh spinner also stops.
 */
package com.elberex.results.screens.material_list

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.screens.material_list.ExpandableMaterialsComponentAdapter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.adapters.tags.ChipsAdapter
import com.elberex.results.R
import com.elberex.screens.android.screen.base.AndroidView
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import javax.inject.Inject

/**
 * The learning results: type filter chips over the expandable groups (not yet passed, failed,
 * passed).
 */
class MaterialListAndroidView @Inject constructor(
    private val configurationManager: ConfigurationManager
) : AndroidView<MaterialListPresenter>() {

    /**
     * These are set in bindView, so calling a setter before binding throws.
     */
    private lateinit var materialsAdapter: ExpandableMaterialsComponentAdapter
    private lateinit var filtersAdapter: ChipsAdapter<MaterialListPresenter>
    private lateinit var refreshLayout: SwipyRefreshLayout

    override fun getLayoutId() = R.layout.screen_results_material_list

    override fun getTitle(): String = context.getString(R.string.myresults_learning_tab_title)

    override fun bindView(root: View) {
        super.bindView(root)
        // The number of items visible per group comes from the configuration.
        materialsAdapter = ExpandableMaterialsComponentAdapter(configurationManager.getMaxVisibleItems(), presenter)
        filtersAdapter = ChipsAdapter(presenter)
        root.findViewById<RecyclerView>(R.id.filters).apply {
            // The chips scroll horizontally and are not reversed.
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = filtersAdapter
        }
        root.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = materialsAdapter
        }
        refreshLayout = root.findViewById(R.id.swipe_layout)
        // A pull calls presenter.onRefresh; fadeOutProgress clears the spinner once loading ends.
        refreshLayout.setOnRefreshListener { presenter.onRefresh() }
    }

    fun setMaterialsData(data: List<ComponentData>) = materialsAdapter.set(data)

    /** The interactor's one item holds the chips (TagListComponent) and the chosen one (SelectedTagComponent). */
    fun setFiltersData(data: List<ComponentData>) = filtersAdapter.set(
        data.flatMap { (it.data[TagListComponent::class.java] as? TagListComponent)?.tags.orEmpty() },
        data.firstNotNullOfOrNull { (it.data[SelectedTagComponent::class.java] as? SelectedTagComponent)?.tag }.orEmpty()
    )

    fun onItemClick(item: ComponentData) = materialsAdapter.onItemClick(item)

    override fun fadeOutProgress() {
        super.fadeOutProgress()
        // Without this, the pull-to-refresh spinner would keep turning after loading has finished.
        refreshLayout.isRefreshing = false
    }
}
