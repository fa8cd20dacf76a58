/*
 * Shows one employee's learning materials with filter chips and opens the matching detail screen
 * when a material is tapped. loadMaterials fetches the employee's last-active record and material
 * list on an IO thread and handles the result on the main thread. There it caches the full list in
 * materials so that tag and clear-filter clicks can re-filter without another request. The active
 * filter is held in lastFilter as a ResultType, seeded from the arguments and changed by chip
 * strings that match the keys getType produces. On tablets the last opened material is remembered
 * so the list can highlight it.
 */
package com.elberex.myteam.screens.employee_materials

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.MaterialStatus.FAILED
import com.elberex.core.data.MaterialStatus.PASSED
import com.elberex.core.data.ResultType
import com.elberex.core.data.ResultType.LearningPrograms
import com.elberex.core.data.ResultType.Survey
import com.elberex.core.data.ResultType.Test
import com.elberex.core.data.ResultType.Training
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.screens.material_list.MaterialCommonListPresenter
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.adapters.header_expandable.Status
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.services.dtos.employee_materials.LastActive
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject

class EmployeeMaterialsPresenter @Inject constructor(

    @IsTablet private val isTablet: Boolean,
    private val timeHandler: ElberexTimeHandler,
    private val timeFormatter: TimeFormatter,
    private val userStorage: UserStorage,

    ) : MaterialCommonListPresenter<MyTeamAndroidRouter, EmployeeMaterialsView, EmployeeMaterialsInteractor, EmployeeMaterialsArg>(), ChipListener {

    /**
     * Set only by a successful load; onMaterialClick reads its id and name for the answers screen,
     * so a load must succeed before that path runs.
     */
    private lateinit var lastActive: LastActive
    /**
     * Set only on tablets; isMaterialSelected compares against it by equality.
     */
    private var lastSelectedItem: MaterialListBean? = null
    /**
     * Resolved from the application assembly in init rather than passed to the constructor.
     */
    private val analyticService: MyTeamAnalyticService

    /**
     * Full unfiltered list from the last successful load; null before that, so filter clicks until
     * then do not touch the list.
     */
    private var materials: List<MaterialListBean>? = null
    /**
     * None means no filtering.
     */
    private var lastFilter: ResultType = ResultType.None

    init {
        val application = BaseApp.getApplication()
        analyticService = application.assembly.getInstance(MyTeamAnalyticService::class.java)
    }

    override fun setArguments(arguments: EmployeeMaterialsArg?) {
        super.setArguments(arguments)
        // On tablets new arguments can arrive while the screen is already constructed, so the
        // filter is reapplied here; otherwise viewCreated picks it up. Only lastFilter changes,
        // and the list follows on the next load.
        if (isTablet && screen.isConstructed) {
            applyFiltersFromArgs()
        }
    }

    /**
     * Null arguments keep the current filter.
     */
    private fun applyFiltersFromArgs() {
        arguments?.let {
            lastFilter = it.filter
        }
    }

    override fun viewCreated() {
        super.viewCreated()

        applyFiltersFromArgs()
    }

    override fun showed() {
        super.showed()

        // Shows the name from the arguments until a load succeeds and replaces it with the loaded
        // name.
        view.setTitle(arguments.userName)

        // Runs on every showed, so returning to the screen reloads the data.
        loadMaterials()
    }

    private fun loadMaterials() {
        if (interactor.isOnline()) {
            addDisposable(
                interactor.getMaterials(arguments.userId, arguments.managerId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { view.fadeInProgress() }
                        .doFinally { view.fadeOutProgress() }
                        .subscribe { pair: Pair<LastActive, List<MaterialListBean>>?, e: Throwable? ->
                            if (e != null) {
                                // Any failure of the request, whatever its cause, shows the
                                // connection error.
                                view.showConnectionError()
                            } else if (pair != null) {
                                lastActive = pair.first
                                view.setTitle(pair.first.name)

                                materials = pair.second

                                // Chips and list are both built from the full list with the same
                                // lastFilter, so the selected chip and the visible items match.
                                view.setFiltersData(interactor.getFilterItems(pair.second, lastFilter))
                                view.setMaterialsData(interactor.getFilteredMaterials(pair.second, lastFilter))

                                // The FAB appears only on phones when achievements are enabled;
                                // tablets always hide it.
                                if (!isTablet && interactor.isAchievementsEnabled()) {
                                    view.showFab()
                                } else {
                                    view.hideFab()
                                }
                            }
                        }
            )
        } else {
            view.showConnectionError()
        }
    }

    override fun onRefresh() {
        loadMaterials()
    }

    override fun onMaterialClick(material: MaterialListBean) {
        if (interactor.isOnline()) {
            // Events open nothing, whatever their status.
            if (material.type === ResultType.Events) return

            when {
                // Only passed or failed materials open a result screen. For other statuses,
                // trainings, tests and surveys show a toast, while learning programs open their
                // details in any status.
                material.status === FAILED || material.status === PASSED -> {
                    if (material.type === Test) {
                        analyticService.sendTestDetailsOpenEvent()
                    }

                    // Both the newly selected item and the previous one are refreshed, so the new
                    // highlight appears and the old one clears.
                    if (isTablet) {
                        val prevSelectedItem = lastSelectedItem
                        view.refreshMaterialItem(material)
                        lastSelectedItem = material

                        if (prevSelectedItem != null) {
                            view.refreshMaterialItem(prevSelectedItem)
                        }
                    }

                    val type = getType(material.type)
                    val name = String.format(Locale.getDefault(), "%s", material.name)
                    val headerData: HeaderData
                    if (material.type === Survey) {
                        router.startSurveyAnswersScreen(arguments.userName,
                                name,
                                material.startDate,
                                material.id,
                                arguments.userId,
                                arguments.managerId)
                    } else if (material.type === LearningPrograms) {
                        analyticService.sendProgramDetailsOpenEvent()

                        router.startLearningProgramDetailsScreen(arguments.userName,
                                arguments.userId,
                                arguments.managerId,
                                material.id)
                    } else {
                        // For example, currentTurn 2 and turns 3 give "2/3". The flag is true when
                        // activity is 0. The date is included only when startDate is positive and
                        // is null otherwise.
                        headerData = HeaderData(
                                name,
                                "",
                                timeFormatter.formatTimerTest(material.activity),
                                String.format(Locale.getDefault(),
                                        "%1\$d/%2\$d",
                                        material.currentTurn,
                                        material.turns),
                                material.image,
                                material.activity == 0L,
                                interactor.getImageAttrs(type),
                                0, 0,
                                material.turns,
                                if (material.startDate > 0L) timeHandler.getFormattedDate(material.startDate) else null)

                        // A null last-active name is passed as an empty string.
                        router.startAnswersScreen(headerData,
                            getStatus(material.status),
                            material.id,
                            lastActive.id, lastActive.name ?: "",
                            type,
                            arguments.managerId
                        )
                    }

                }

                material.type === Training -> {
                    view.showNotStartedTrainingToast()
                }

                material.type === Test -> {
                    view.showNotStartedTestToast()
                }

                material.type === Survey -> {
                    view.showCannotShowInterviewDetailsToast()
                }

                // Reached only for learning programs that are neither passed nor failed; it opens
                // the same details screen as the branch above.
                material.type === LearningPrograms -> {
                    analyticService.sendProgramDetailsOpenEvent()

                    router.startLearningProgramDetailsScreen(arguments.userName,
                            arguments.userId,
                            arguments.managerId,
                            material.id)
                }
            }
        } else {
            view.showConnectionError()
        }
    }

    /**
     * Any status other than PASSED or FAILED maps to NOT_STARTED, although onMaterialClick calls
     * this only with those two.
     */
    private fun getStatus(status: MaterialStatus): Status = when (status) {
        PASSED -> Status.SUCCESS
        FAILED -> Status.FAIL
        else -> Status.NOT_STARTED
    }

    // Material type key used for image attributes and answer screens
    private fun getType(type: ResultType): String = when (type) {
        // Survey, and any type not listed, maps to "interviews". setLastFilter maps each of these
        // keys back to its ResultType.
        Test -> "tests"
        Training -> "trainings"
        ResultType.Events -> "events"
        LearningPrograms -> "learning_programs"
        else -> "interviews"
    }

    /**
     * The current expanded state decides the action, so each click toggles the item at that
     * position.
     */
    override fun onExpandClick(expanded: Boolean, position: Int) {
        if (expanded) {
            view.collapse(position)
        } else {
            view.expand(position)
        }
    }

    override fun isMaterialSelected(material: MaterialListBean): Boolean {
        return material == lastSelectedItem
    }

    fun onFabClick() {
        if (interactor.isOnline()) {
            router.startFabsScreen(arguments.userId, arguments.managerId)
        } else {
            view.showConnectionError()
        }
    }

    override fun onTagClick(tagData: ComponentData) {
        // Only a TypeStringComponent payload changes the filter; any other tag data is ignored.
        val data = tagData.data.get(TypeStringComponent::class.java)

        if (data is TypeStringComponent) {
            // A null type becomes "", which setLastFilter turns into None and so clears the
            // filter.
            val type = data.type ?: ""

            setLastFilter(type)

            // If nothing has loaded yet, the new filter is stored and applied by the next load.
            materials?.let {
                view.setMaterialsData(interactor.getFilteredMaterials(it, lastFilter))
                view.setFiltersData(interactor.getFilterItems(it, lastFilter))
            }
        }
    }

    /**
     * The views are rebuilt with None directly, and lastFilter is then reset so later loads stay
     * unfiltered.
     */
    override fun onClearFilterClick() {
        materials?.let {
            view.setMaterialsData(interactor.getFilteredMaterials(it, ResultType.None))
            view.setFiltersData(interactor.getFilterItems(it, ResultType.None))
        }

        setLastFilter("")
    }

    private fun setLastFilter(filter: String) {
        // Maps chip strings back to types. "interviews" maps to Survey, and any unknown string
        // gives None.
        lastFilter = when (filter) {
            "interviews" -> ResultType.Survey
            "events" -> ResultType.Events
            "tests" -> ResultType.Test
            "trainings" -> ResultType.Training
            "learning_programs" -> ResultType.LearningPrograms
            else -> ResultType.None
        }
    }
}
