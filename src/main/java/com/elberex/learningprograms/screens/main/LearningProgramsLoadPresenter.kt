/*
 * Drives a learning-programs list screen by turning its search text, chosen tag, search-expanded
 * flag and a seven-slot filter selection into filter objects for interactor.getLearningPrograms.
 * Each user action (tag click, query change, expand or collapse, filter apply or clear) updates
 * that state and then reloads through loadLearningPrograms. Results arrive through a main-thread
 * emit builder that sets the rows and refreshes the filter menu state. showed and hided toggle
 * isSearchLocked so that query changes are ignored while the screen is hidden.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.TagComponent
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.bean.ByQuery
import com.elberex.learningprograms.data.db.bean.ByRatingDecreasing
import com.elberex.learningprograms.data.db.bean.ByStatus
import com.elberex.learningprograms.data.db.bean.ByTag
import com.elberex.learningprograms.data.db.bean.OnlyTags
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.android.screen.list.ListPresenter

class LearningProgramsLoadPresenter : ListPresenter<LearningProgramsRouter, LearningProgramsView, LearningProgramsInteractor, LearningProgramsScreenArguments>(), ChipListener, RowClickListener {

    private val analyticService: LearningProgramsAnalyitcService = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
    /**
     * Slots 0 and 1 are sort choices, and slot 1 adds ByRatingDecreasing; slots 2 to 6 map to
     * ASSIGNED, IN_PROGRESS, ON_CHECKING, FAILURE and SUCCESS in onFilterApplied. The default has
     * only slot 0 set. The same array object is handed to the filter dialog and the "more" screen,
     * and onSelect changes it in place.
     */
    private var currentSelect = booleanArrayOf(true, false, false, false, false, false, false)
    private var isExpanded: Boolean = false
    /**
     * Set in hided and cleared in showed; onQueryChanged does nothing while it is true.
     */
    private var isSearchLocked: Boolean = false
    var searchQuery = ""
        private set
    /**
     * Title sent as ByTag on reloads; an empty string is used when no tag is chosen.
     */
    private var lastSelected = ""


    override fun viewCreated() {
        super.viewCreated()
        view.enableCoursesEmptyView()
    }


    override fun showed() {
        isSearchLocked = false
        // A true result means the selection still equals the default, so only tag and query are
        // sent, plus OnlyTags when search is open with an empty query; otherwise onFilterApplied
        // rebuilds the sort and status filters.
        if (isFilterWasChanged(currentSelect)) {
            if (isExpanded && searchQuery.isEmpty()) {
                loadLearningPrograms(ByTag(lastSelected), ByQuery(searchQuery), OnlyTags)
            } else {
                loadLearningPrograms(ByTag(lastSelected), ByQuery(searchQuery))
            }
        } else {
            onFilterApplied()
        }
    }

    override fun destroy() {
        interactor.cancel()
    }

    override fun hided() {
        isSearchLocked = true
    }

    override fun onRefresh() {
        onFilterApplied()
    }

    /**
     * The vararg is spread unchanged, so callers choose which filter objects apply and in what
     * order.
     */
    fun loadLearningPrograms(vararg arg: Any) {
        getLearningPrograms(*arg)
    }

    // True when the filter equals the default selection
    private fun isFilterWasChanged(filter: BooleanArray) :Boolean {
        val defaultFilter = booleanArrayOf(true, false, false, false, false, false, false)
        return filter.contentEquals(defaultFilter)
    }

    fun getLearningPrograms(vararg arg: Any) {
        // A success without a ListComponent in the data is treated like a failure and shows the
        // connection error.
        analyticService.startCategoriesLoadEvent()
        interactor.getLearningPrograms(
                MainThreadEmitBuilder<ComponentData>()
                        .onSuccess { data, source ->
                            analyticService.checkpointMaterialsLoadEvent(source.name)
                            (data.data[ListComponent::class.java] as? ListComponent)?.let {
                                view.setRows(it.items.orEmpty())
                                // Runs after the rows are set so that the menu shows whether a
                                // non-default filter produced them.
                                setUpMenuFilter()
                            } ?: run {
                                view.showConnectionError()
                            }
                        }
                        .onError {
                            view.showConnectionError()
                        }
                        .onCompleted {
                            view.fadeOutProgress()
                        }
                        .build(),
                *arg
        )
    }


    /**
     * A "more" chip opens the tags screen, and the chosen tag reloads later in the callback; a
     * plain chip reloads at once. The search view collapses right away in both cases.
     */
    override fun onTagClick(tagData: ComponentData) {
        if (tagData.data[IsMoreComponent::class.java] is IsMoreComponent) {
            analyticService.sendTagMoreClickEvent()
            router.startTagsScreen(-1) { tag ->
                interactor.cancel()
                lastSelected = tag
                searchQuery = ""
                loadLearningPrograms(ByTag(tag), ByQuery(""))
            }
        } else if (tagData.data[TagComponent::class.java] is TagComponent) {
            interactor.cancel()
            if (searchQuery.isEmpty()) {
                // The analytics event depends on whether a search query was active when the tag
                // was tapped.
                analyticService.sendTagClickEvent()
            } else {
                analyticService.sendSearchTagClickEvent()
            }
            // The is-check above ensures the component exists, so the empty fallback only guards
            // the cast.
            val tagTitle = (tagData.data[TagComponent::class.java] as? TagComponent)?.tagTitle ?: ""
            searchQuery = ""
            lastSelected = tagTitle
            loadLearningPrograms(ByTag(tagTitle), ByQuery(""))
        }
        view.collapseSearchView()
    }

    override fun onContentItemClick(itemData: ComponentData) {
        (itemData.data[IdComponent::class.java] as? IdComponent)?.let {
            val id = it.id
            analyticService.sendProgramOpenEvent()
            router.startLearnProgramDetailsScreen(id)
        }
    }

    override fun onMoreClick(categoryId: Int, categoryTitle: String) {
        analyticService.sendViewMoreClickEvent()
        router.startLearnProgramMoreScreen(
            categoryId,
            currentSelect
        )
    }


    /**
     * Resets the tag and query but sends neither sort nor status filters, even if currentSelect is
     * not the default.
     */
    override fun onClearFilterClick() {
        interactor.cancel()
        analyticService.sendTagCancelEvent()
        view.enableRefresh()
        lastSelected = ""
        searchQuery = ""
        loadLearningPrograms(ByTag(lastSelected), ByQuery(searchQuery))
    }

    /**
     * Leaving search reloads by the last tag only and does not reapply sort or status filters.
     */
    fun onCollapse() {
        isExpanded = false
        searchQuery = ""
        view.enableRefresh()
        loadLearningPrograms(ByTag(lastSelected), ByQuery(searchQuery))
        view.enableCoursesEmptyView()
    }

    fun onQueryChanged(query: String) {
        if (isExpanded && !isSearchLocked) {
            // Input is trimmed before comparing, so "java " after "java" counts as the same query
            // and triggers no reload.
            val strT = query.trim()

            if (searchQuery == strT) {
                return
            }
            searchQuery = strT
            // An emptied query falls back to the tag-only search list through onExpand; a
            // non-empty query loads by query alone, without the tag.
            if (searchQuery.isEmpty()) {
                onExpand()
            } else {
                loadLearningPrograms(ByQuery(searchQuery))
            }
        }
    }

    /**
     * Refresh stays disabled while search is open; clearing lastSelected means later reloads in
     * search mode ignore any earlier tag.
     */
    fun onExpand() {
        analyticService.sendSearchClickEvent()
        isExpanded = true
        view.disableRefresh()
        lastSelected = ""
        loadLearningPrograms(ByQuery(searchQuery), OnlyTags)
        view.enableSearchEmptyView()
    }

    fun onFilterClick() {
        view.showFilterDialog(currentSelect)
    }

    fun onFilterApplied() {
        var isStatus = false
        val filteredStatuses = mutableListOf<StatusMaterial>()
        // isStatus becomes true if any slot from 2 to 6 is set; slot 0 adds no filter object at
        // all.
        currentSelect.forEachIndexed { index, select ->
            if (index > 1 && select) {
                isStatus = true
            }
        }
        if (currentSelect[2]) {
            filteredStatuses.add(StatusMaterial.ASSIGNED)
        }
        if (currentSelect[3]) {
            filteredStatuses.add(StatusMaterial.IN_PROGRESS)
        }
        if (currentSelect[4]) {
            filteredStatuses.add(StatusMaterial.ON_CHECKING)
        }
        if (currentSelect[5]) {
            filteredStatuses.add(StatusMaterial.FAILURE)
        }
        if (currentSelect[6]) {
            filteredStatuses.add(StatusMaterial.SUCCESS)
        }
        // The four branches cover each rating and status combination, so exactly one load runs.
        // Example: [false,true,false,true,false,false,true] gives statuses [IN_PROGRESS, SUCCESS]
        // and takes the branch that sends ByRatingDecreasing and ByStatus together.
        if (currentSelect[1] && !isStatus) {
            if (isExpanded && searchQuery.isEmpty()) {
                loadLearningPrograms(ByTag(lastSelected), ByQuery(searchQuery), OnlyTags, ByRatingDecreasing)
            } else {
                loadLearningPrograms(ByTag(lastSelected), ByQuery(searchQuery), ByRatingDecreasing)
            }
        } else if (!currentSelect[1] && isStatus) {
            if (isExpanded && searchQuery.isEmpty()) {
                loadLearningPrograms(ByTag(lastSelected), ByQuery(searchQuery), OnlyTags, ByStatus(filteredStatuses))
            } else {
                loadLearningPrograms(ByTag(lastSelected), ByQuery(searchQuery), ByStatus(filteredStatuses))
            }
        }
        if (currentSelect[1] && isStatus) {
            if (isExpanded && searchQuery.isEmpty()) {
                loadLearningPrograms(ByTag(lastSelected), ByQuery(searchQuery), OnlyTags, ByRatingDecreasing, ByStatus(filteredStatuses))
            } else {
                loadLearningPrograms(ByTag(lastSelected), ByQuery(searchQuery), ByRatingDecreasing, ByStatus(filteredStatuses))
            }
        }
        if (!currentSelect[1] && !isStatus) {
            if (isExpanded && searchQuery.isEmpty()) {
                loadLearningPrograms(ByTag(lastSelected), ByQuery(searchQuery), OnlyTags)
            } else {
                loadLearningPrograms(ByTag(lastSelected), ByQuery(searchQuery))
            }
        }
    }

    /**
     * index must be in 0..6 or the array access throws. This only records the choice and sends
     * analytics; nothing reloads until onFilterApplied.
     */
    fun onSelect(index: Int, isSelect: Boolean) {
        currentSelect[index] = isSelect
        if (index == 0 || index == 1) {
            analyticService.sendFiltersSortChangeEvent()
        } else {
            analyticService.sendFiltersStatusChangeEvent()
        }
    }

    fun setUpMenuFilter() {
        if (isFilterWasChanged(currentSelect)) {
            view.setFilterDefault()
        } else {
            view.setFilterActivated()
        }
    }
}
