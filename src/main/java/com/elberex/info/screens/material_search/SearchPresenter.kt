/*
 * Drives a material search screen that lists either the materials passed in the screen arguments
 * or, when the all-folders switch is on, every subcategory and material, which is loaded once on
 * the IO dispatcher and then cached. Each filter change re-filters the current set and pushes the
 * result to the view. While the screen is hidden, new query strings are not stored, so the last
 * query survives and is applied again when the screen is shown.
 */
package com.elberex.info.screens.material_search

import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEventBus
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.SearchHelper
import com.elberex.core.utils.StringUtils
import com.elberex.info.InfoConstants
import com.elberex.info.screens.materials.MaterialsPresenter
import com.elberex.info.services.InfoAnalitycService
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchPresenter @Inject constructor(
    private val searchHelper: SearchHelper,
    bus: AppEventBus,
    analitycService: InfoAnalitycService,
    intercomActionsProvider: IntercomActionsProvider,
    @IsTablet isTablet: Boolean,
    configurationManager: ConfigurationManager
) : MaterialsPresenter(bus, analitycService, intercomActionsProvider, isTablet, configurationManager) {

    private var lastFilter = ""
    private var isLockFilterChanges = false
    private var inAllFolders = false
    /**
     * Cache of every subcategory and its materials, empty until the switch is first turned on and
     * never reloaded after that.
     */
    private var all = mapOf<ComponentData, List<ComponentData>>()

    init {
        searchHelper.setFilteringIgnoreCase(true)
    }

    override fun loadData(): Boolean {
        return true
    }

    override fun viewCreated() {
        super.viewCreated()
        // Category id CATEGORY_ALL opens the search across all folders
        inAllFolders = arguments.categoryId == InfoConstants.CATEGORY_ALL
    }

    override fun showed() {
        super.showed()
        intercomActionsProvider.showNotifications()
        isLockFilterChanges = false
        // The all-folders switch is offered only for a positive category id.
        if (arguments.categoryId > 0) {
            view.showSwitchLayout()
        } else {
            view.hideSwitchLayout()
        }
        onCheck(inAllFolders)
    }

    override fun hided() {
        super.hided()
        isLockFilterChanges = true
    }

    fun onCheck(isChecked: Boolean) {
        launch {
            inAllFolders = isChecked
            if (!isChecked) {
                materials = arguments.materials ?: emptyMap()
            } else {
                if (all.isEmpty()) {
                    all = withContext(Dispatchers.IO) {
                        interactor.getSubCategoriesAndMaterials()
                    }
                }
                // The switch may have been turned off while the load ran, so the flag is read
                // again and a late load does not replace the folder's own materials.
                if (!inAllFolders) return@launch
                materials = all
            }
            onFilterChanged(lastFilter)
        }
    }

    fun onFilterChanged(filter: String) {
        launch {
            // While hidden, the incoming string is ignored but the view is still refreshed with
            // the stored query.
            if (!isLockFilterChanges) {
                lastFilter = filter
            }
            val map = filterOrReturnAllData(lastFilter)
            view.setData(map)
            analitycService.sendBtnSearchEvent()
        }
    }

    fun onOptionsMenuPrepared() {
        if (!StringUtils.isEmpty(lastFilter)) {
            view.setQuery(lastFilter)
        }
    }

    /**
     * An empty result hides the details screen; any content shows it.
     */
    fun onDataChanged(isEmpty: Boolean) {
        if (isEmpty) {
            router.hideDetailsScreen()
        } else {
            router.showDetailsScreen()
        }
    }

    // Filters only once the query has at least 3 characters, otherwise returns all materials
    private suspend fun filterOrReturnAllData(filter: String?): Map<ComponentData, List<ComponentData>> {
        // For example, "ab" returns the materials unfiltered, while "abc" flattens the map to a
        // list, filters it ignoring case (set in init) and rebuilds the map.
        if (filter != null && filter.length >= 3) {
            lastFilter = filter
            val list = searchHelper.filterComponentsByOneString(
                interactor.formListFromMap(materials),
                filter
            )
            return interactor.formMapWithSubcategoriesAndMaterials(list)
        } else {
            return materials
        }
    }

    override fun receiveData() {
        onReceiveSuccess()
    }
}
