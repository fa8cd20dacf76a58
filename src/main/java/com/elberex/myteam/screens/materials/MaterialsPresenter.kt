/*
 * Presenter for the materials list, with the data flow running from onRefresh through
 * MaterialsInteractor to MaterialsView. The last loaded list and the last tapped filter are cached
 * here, so tag taps and clearing the filter rebuild both adapters without a new request, and a
 * refresh reapplies the current filter. On tablets it also tracks the selected row so the list can
 * highlight it.
 */
package com.elberex.myteam.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.online
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.data.beans.MaterialListBean
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class MaterialsPresenter @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val userStorage: UserStorage,
    private val analyticService: MyTeamAnalyticService
) : ListPresenter<MyTeamAndroidRouter, MaterialsView, MaterialsInteractor, MaterialScreenArguments>(),
    ChipListener, RowClickListener {

    /**
     * Null until the first successful load; filter callbacks do nothing while it is null.
     */
    private var materials: List<MaterialListBean>? = null
    /**
     * Null or an empty string both mean that no filter is applied.
     */
    private var lastFilter: String? = null

    private var lastSelectedItem: MaterialListBean? = null

    override fun showed() {
        analyticService.sendMaterialsTabOpenEvent()
        onRefresh()
    }

    override fun onRefresh() {
        // The managerId from the screen arguments takes priority; without one, the current user's
        // own id is used.
        addDisposable(
            online(getInteractor().getMaterials(arguments?.managerId ?: userStorage.getUser().id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    view.fadeInProgress()
                }
                .doFinally {
                    view.fadeOutProgress()
                }
                .subscribe { data, error ->
                    data?.let {
                        materials = data
                        view.setFiltersData(interactor.getFilterItems(data, lastFilter))
                        view.setMaterialsData(interactor.getFilteredMaterials(data, lastFilter))
                    }
                    // On failure both adapters are cleared, so stale data is not left on screen
                    // beside the error.
                    error?.let {
                        view.setFiltersData(emptyList())
                        view.setMaterialsData(emptyList())
                        view.showConnectionError()
                    }
                }
        )
        // Runs on every refresh and is separate from the request above, so it is neither ordered
        // with it nor cancelled by it.
        if (isTablet) {
            getInteractor().sync()
        }
    }

    fun onMaterialClick(material: MaterialListBean) {
        if (getInteractor().isOnline()) {
            when (material.type) {
                "interviews" -> analyticService.sendMaterialListMaterialInterviewClickEvent()
                "events" -> analyticService.sendMaterialListMaterialEventClickEvent()
                "tests" -> analyticService.sendMaterialListMaterialTestClickEvent()
                "trainings" -> analyticService.sendMaterialListMaterialCourseClickEvent()
                "learning_programs" -> analyticService.sendMaterialListMaterialLearningProgramClickEvent()
            }
            // The analytics event is sent for materials with an allCount of zero, but navigation
            // still goes ahead.
            if (material.allCount == 0) analyticService.sendDetailsUnavailableTryOpenEvent()
            if (isTablet) {
                // The previous selection is captured before being overwritten, so both the new row
                // and the old row get redrawn.
                val lastSelected = lastSelectedItem
                view.refreshMaterialItem(material)
                lastSelectedItem = material
                lastSelected?.let {
                    view.refreshMaterialItem(lastSelected)
                }
            }
            router.startMaterialDetailsScreen(
                material,
                arguments?.managerId ?: userStorage.getUser().id
            )
        } else {
            view.showConnectionError()
            view.showStub()
        }
    }


    /**
     * Always false on phones, so rows there are never highlighted.
     */
    fun isMaterialSelected(material: MaterialListBean) = isTablet && material == lastSelectedItem

    // Filtering
    override fun onTagClick(tagData: ComponentData) {
        // Tag items built by getFilterItems carry a TypeStringComponent. Taps on anything without
        // one are ignored.
        val component = tagData.data[TypeStringComponent::class.java] as? TypeStringComponent
        if (component != null) {
            // A null type becomes an empty string, which both interactor methods treat as no
            // filter.
            lastFilter = component.type ?: ""
            materials?.let {
                view.setMaterialsData(interactor.getFilteredMaterials(it, lastFilter))
                view.setFiltersData(interactor.getFilterItems(it, lastFilter))
            }
        }
    }

    override fun onClearFilterClick() {
        materials?.let {
            view.setMaterialsData(interactor.getFilteredMaterials(it, null))
            view.setFiltersData(interactor.getFilterItems(it, null))
        }
        // Cleared after the rebuild, which already passes null explicitly.
        lastFilter = null
    }
}
