/*
 * Presenter for a results list of materials. It loads materials through the interactor, keeps the
 * unfiltered list and a filter string, and pushes the filtered materials and filter chips to the
 * view. While shown, it listens on the app event bus and reloads quietly on each SyncSuccess; when
 * the module is unavailable it fires RestartNeeded instead of loading. A component click opens a
 * statistics screen chosen by the component's type string, and on tablets the last clicked item is
 * reopened after every load. Tag clicks and clearing the filter re-filter the cached list without
 * reloading it.
 */
package com.elberex.results.screens.material_list

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.ResultType
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.material_list.MaterialCommonListPresenter
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.ResultsModule

import io.reactivex.Scheduler

import javax.inject.Inject

class MaterialListPresenter @Inject constructor(
    @MainThread
    private val scheduler: Scheduler,
    private val analytics: ResultsAnalyticsService,
    @IsTablet
    private val isTablet: Boolean,
    moduleAvailabilityProvider: ModuleAvailabilityProvider,
    private val appEventBus: AppEventBus
) : MaterialCommonListPresenter<ResultsAndroidRouter, MaterialListAndroidView, MaterialListInteractor, MaterialListArguments>(),
    AppEventListener, OnComponentClickListener, ChipListener {

    /**
     * Unfiltered cache that all filtering works from. It is replaced only when a load returns
     * non-empty data, so an empty or failed load keeps the previous list on screen.
     */
    private var materials: List<ComponentData> = listOf()
    /**
     * Type string compared against each item's TypeStringComponent, where null means no filter. It
     * is set from the arguments and from tag clicks, and it is kept across reloads.
     */
    private var lastFilter: String? = null
    /**
     * Read once when the presenter is constructed, so a later change in availability is not seen
     * by this instance.
     */
    private val isModuleAvailable = moduleAvailabilityProvider.isModuleAvailable(ResultsModule.MODULE_ID)
    /**
     * Starts with no IdComponent, so the tablet reopen after a load does nothing until an item has
     * been clicked.
     */
    private var lastSelectedItem: ComponentData = ComponentData()

    override fun viewCreated() {
        super.viewCreated()
        analytics.sendModuleOpenEvent()
    }

    override fun showed() {
        super.showed()
        appEventBus.addListener(this)
        // The interactor sync is started every time the screen is shown, whether or not the module
        // is available.
        interactor.sync()
        if (isModuleAvailable) {
            sync()
        } else {
            appEventBus.fireEventOnUiThread(CoreEvents.RestartNeeded())
        }
    }

    override fun hided() {
        super.hided()
        appEventBus.removeListener(this)
    }

    override fun onRefresh() {
        super.onRefresh()
        sync()
    }

    override fun setArguments(arguments: MaterialListArguments?) {
        super.setArguments(arguments)
        arguments?.let {
            setLastFilter(it.filter)
        }
    }

    override fun onExpandClick(
        expanded: Boolean,
        adapterPosition: Int
    ) {
    }

    override fun onMaterialClick(material: MaterialListBean) {
    }

    /**
     * Always false, so no material is ever drawn as selected.
     */
    override fun isMaterialSelected(material: MaterialListBean): Boolean = false

    /**
     * Visible loads show the progress indicator; reloads triggered by events pass false so the
     * list refreshes silently.
     */
    private fun sync(withProgress: Boolean = true) {
        addDisposable(
            interactor.getMaterials()
                .observeOn(scheduler)
                .doOnSubscribe {
                    addDisposable(it)
                    if (withProgress) {
                        view.fadeInProgress()
                    }
                }
                .doFinally {
                    if (withProgress) {
                        view.fadeOutProgress()
                    }
                }
                .subscribe { data: List<ComponentData>?, e: Throwable? ->
                    if (!data.isNullOrEmpty()) {
                        materials = data
                        view.setMaterialsData(interactor.getFilteredMaterials(materials, lastFilter))
                        view.setFiltersData(interactor.getFilterItems(materials, lastFilter))
                    }
                    // A failed load is only logged and the view keeps its current data.
                    e?.printStackTrace()
                    // On tablets, re-open the previously selected item
                    if (isTablet) {
                        val component =
                            lastSelectedItem.data[IdComponent::class.java] as? IdComponent
                        if (component != null) {
                            // This reruns the full click path, so analytics is sent again and the
                            // router opens the statistics screen again after each load.
                            onComponentClick(lastSelectedItem)
                        }
                    }
                }
        )
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // On tablets the item is remembered and also handed to the view, but only when it carries
        // an IdComponent.
        if (isTablet) {
            lastSelectedItem = item
            val component = item.data[IdComponent::class.java] as? IdComponent
            if (component != null) {
                view.onItemClick(item)
            }
        }

        // Items without a TypeStringComponent cause no navigation. For example, "tests" sends the
        // test analytics event and opens test scores from the ItemComponent's bean.
        val typeComp = item.data[TypeStringComponent::class.java] as? TypeStringComponent

        if (typeComp != null) {
            when (typeComp.type) {
                "trainings" -> {
                    analytics.sendTrainingStatisticOpenEvent()
                    val data =
                        item.data[IdComponent::class.java] as? IdComponent
                    if (data != null) {
                        router.startTrainingScoresStat(data.id)
                    }
                }

                "tests" -> {
                    analytics.sendTestStatisticOpenEvent()
                    val data =
                        item.data[ItemComponent::class.java] as? ItemComponent
                    if (data != null) {
                        // The ItemComponent value is cast directly to MaterialListBean.
                        router.startTestScoresStat(data.value as MaterialListBean)
                    }
                }

                "interviews" -> {
                    analytics.sendSurveyStatisticOpenEvent()
                    val data =
                        item.data[ItemComponent::class.java] as? ItemComponent
                    if (data != null) {
                        router.startSurveyScoresStat(data.value as MaterialListBean)
                    }
                }

                else -> {
                    analytics.sendLearningProgramStatisticOpenEvent()
                    val data = item.data[IdComponent::class.java] as? IdComponent
                    if (data != null) {
                        router.startProgramStatisticScreen(data.id)
                    }
                }
            }
        }
    }

    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.SyncSuccess) {
            // Reloads without the progress indicator, which only works while the screen is shown,
            // because the listener is removed in hided.
            sync(withProgress = false)
        }
    }

    override fun onTagClick(tagData: ComponentData) {
        val typeComp = tagData.data[TypeStringComponent::class.java] as? TypeStringComponent

        if (typeComp != null) {
            // A null type is stored as an empty string instead of null, so it does not clear the
            // filter.
            val data = typeComp.type ?: ""
            lastFilter = data
            view.setMaterialsData(interactor.getFilteredMaterials(materials, lastFilter))
            view.setFiltersData(interactor.getFilterItems(materials, lastFilter))
        }
    }

    override fun onClearFilterClick() {
        // The view is rebuilt without a filter first, and lastFilter is reset afterwards.
        view.setMaterialsData(interactor.getFilteredMaterials(materials, null))
        view.setFiltersData(interactor.getFilterItems(materials, null))
        lastFilter = null
    }

    private fun setLastFilter(filter: ResultType) {
        // Maps the argument's ResultType to the same type strings that onComponentClick dispatches
        // on. Any other value gives null, which means no filter.
        lastFilter = when (filter) {
            ResultType.Training -> "trainings"
            ResultType.Test -> "tests"
            ResultType.Survey -> "interviews"
            ResultType.LearningPrograms -> "learning_programs"
            else -> null
        }
    }
}
