/*
 * Turns a manager's materials into what the materials screen shows: it loads the list through the
 * API service, builds one filter-row item from the material types present, and narrows the list to
 * a chosen type. getFilterItems and getFilteredMaterials are pure functions of the list and the
 * current filter string, so the presenter can call them again after every load or tag tap without
 * reloading. Sync and the connectivity check are passed straight to their services.
 */
package com.elberex.myteam.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.FilterItemProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.myteam.data.beans.MaterialListBean
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.sync.SyncInteractorService
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class MaterialsInteractor @Inject constructor(
    private val syncService: SyncInteractorService,
    private val apiService: MyTeamApiService,
    private val networkStateProvider: NetworkStateProvider,
    private val stringProvider: MyTeamStringProvider,
    private val filterProvider: FilterItemProvider
) : Interactor() {

    fun sync() {
        syncService.sync()
    }

    /**
     * The managerId is passed through unchanged, so the caller decides whose materials are loaded.
     */
    fun getMaterials(managerId: Int): Single<List<MaterialListBean>> {
        return apiService.getMaterials(managerId = managerId)
    }

    /**
     * Returns either an empty list or exactly one ComponentData holding a SelectedTagComponent and
     * a TagListComponent. For example, types [tests, events, tests] with selectedFilter "events"
     * give the events label as the selection and tags for tests and events, in the order returned
     * by filterProvider.
     */
    fun getFilterItems(
        materials: List<MaterialListBean>,
        selectedFilter: String?
    ): List<ComponentData> {
        // With no materials the filter row is left out entirely, rather than shown with no tags.
        if (materials.isEmpty()) return emptyList()
        val allFilters = ComponentData()
        val tagList = mutableListOf<ComponentData>()
        //build full filter list
        val fullFilterList = mutableListOf<String>()
        // Taking the set removes duplicate types, so each type gets one tag. Types outside the
        // five known strings are left out of the tag list.
        materials.map { it.type }.toSet().forEach { value ->
            if (value == selectedFilter) {
                if (!selectedFilter.isNullOrEmpty()) {
                    when (selectedFilter) {
                        "interviews" -> {
                            allFilters += SelectedTagComponent(stringProvider.getFilterSurveysText())
                        }
                        "events" -> {
                            allFilters += SelectedTagComponent(stringProvider.getFilterEventsText())
                        }
                        "tests" -> {
                            allFilters += SelectedTagComponent(stringProvider.getFilterTestsText())
                        }
                        "trainings" -> {
                            allFilters += SelectedTagComponent(stringProvider.getFilterCoursesText())
                        }
                        "learning_programs" -> {
                            allFilters += SelectedTagComponent(stringProvider.getFilterLearningProgramsText())
                        }
                    }
                }
            }
            when (value) {
                "interviews" -> fullFilterList.add("interviews")
                "events" -> fullFilterList.add("events")
                "tests" -> fullFilterList.add("tests")
                "trainings" -> fullFilterList.add("trainings")
                "learning_programs" -> fullFilterList.add("learning_programs")
            }
        }
        //sort full filter list
        val sortedFilterList = filterProvider.getFiltersOrderedByModuleList(fullFilterList).toMutableList()
        // Each value from the ordered list produces exactly one tag item. That item carries the
        // localized label and the raw type string, which onTagClick reads back later.
        sortedFilterList.forEach { value ->
            val oneFilterData = ComponentData()
            when (value) {
                "interviews" -> {
                    oneFilterData += TagComponent(stringProvider.getFilterSurveysText())
                    oneFilterData += TypeStringComponent("interviews")
                }
                "events" -> {
                    oneFilterData += TagComponent(stringProvider.getFilterEventsText())
                    oneFilterData += TypeStringComponent("events")
                }
                "tests" -> {
                    oneFilterData += TagComponent(stringProvider.getFilterTestsText())
                    oneFilterData += TypeStringComponent("tests")
                }
                "trainings" -> {
                    oneFilterData += TagComponent(stringProvider.getFilterCoursesText())
                    oneFilterData += TypeStringComponent("trainings")
                }
                "learning_programs" -> {
                    oneFilterData += TagComponent(stringProvider.getFilterLearningProgramsText())
                    oneFilterData += TypeStringComponent("learning_programs")
                }
            }
            tagList.add(oneFilterData)
        }
        //if we trying to get all filters data select None filter
        if(allFilters.data[SelectedTagComponent::class.java] !is SelectedTagComponent) allFilters += SelectedTagComponent("")
        allFilters += TagListComponent(tagList)
        return listOf(allFilters)
    }

    fun getFilteredMaterials(
        materials: List<MaterialListBean>,
        filter: String?
    ): List<MaterialListBean> {
        // A null or empty filter returns the list unchanged. Any other value keeps only materials
        // whose type equals it exactly, so an unknown value yields an empty list.
        if (materials.isEmpty()) return emptyList()
        return if (filter.isNullOrEmpty()) materials else {
            materials.filter { it.type == filter }
        }
    }

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }
}
