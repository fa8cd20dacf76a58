/*
 * Builds the list of screen components that shows a manager's team, along with helpers for the
 * saved employee filters. getUsers runs its work inside a Single and blocks on API calls. With no
 * filters saved, it loads team reports and the manager's employees. With filters saved, it loads
 * the filtered users instead. It wraps each employee in a ComponentData, groups chiefs separately
 * and may put a manager card first. The two filter repositories hold the shared state that
 * hasFilters, getUsers and clearFilters read or reset, and API errors become empty results instead
 * of failing the Single.
 */
package com.elberex.myteam.screens.employees

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.GroupComponent
import com.elberex.core.data.HeaderComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.view.SectorItemWithoutContext
import com.elberex.myteam.data.MyTeamModuleSettingsProvider
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.screens.employees_filter.repository.FormFilterRepository
import com.elberex.myteam.screens.employees_filter.repository.GroupFilterRepository
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.dtos.employee_details.ReportListDto
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

/**
 * Each collaborator below is resolved from the application assembly when the interactor is
 * constructed, so every one of them must already be registered by then.
 */
class EmployeesInteractor : Interactor() {

    private val api = BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    private val stringProvider =
        BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)
    private val networkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val settingsProvider =
        BaseApp.getApplication().assembly.getInstance(MyTeamModuleSettingsProvider::class.java)
    private val errorDescProvider =
        BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)
    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val colorProvider = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)
    private val formRepository = BaseApp.getApplication().assembly.getInstance(FormFilterRepository::class.java)
    private val groupRepository = BaseApp.getApplication().assembly.getInstance(GroupFilterRepository::class.java)

    /**
     * Calls blockingGet inside the Single, so it blocks whichever thread subscribes. When
     * everything is present, the result order is manager card (id 12), reports group (id 9),
     * chiefs group (id 11), then all users group (id 10). Each user's arc shows passed and failed
     * counts against totalMaterials, and both counts become 0 when totalMaterials is 0. For
     * example, 3 passed and 1 failed of 5 gives sectors 3 and 1 over 5.
     */
    fun getUsers(managerId: Int, managerBean: EmployeeListBean?): Single<List<ComponentData>> {
        return Single.create { emitter ->
            val components = mutableListOf<ComponentData>()

            // Reports are loaded only on the unfiltered path, so the filtered branch never
            // produces the reports group.
            val users = if (!hasFilters()) {
                //add reports
                if (settingsProvider.getSettings().isReportsAvailable()) {
                    // A failed request yields an empty ReportListDto, and the reports list stays
                    // null, so the ?.map chain skips the group.
                    val reports = api.getReports(managerId)
                        .onErrorReturn { ReportListDto() }
                        .blockingGet()

                    reports.reports?.map { item ->
                        val data = ComponentData()
                        // The report type maps to a fixed id, and null or unknown types get 0.
                        data +=
                            IdComponent(getReportIdByType(item.type))
                        // A null percent is shown as 0 out of a maximum of 100.
                        data +=
                            ProgressComponent(item.percent?.toFloat() ?: 0f, 100f)
                        data +=
                            TitleDescriptionComponent(
                                getReportTitleByType(item.type),
                                getReportDescriptionByType(item.type)
                            )
                        data
                    }?.let {
                        // No reports means no header and no group, rather than an empty group.
                        if (it.isNotEmpty()) {
                            val header = ComponentData()
                            // The header position is 0 here. If a manager card is inserted later,
                            // this group moves to index 1 while its header keeps the value 0.
                            header += HeaderComponent(
                                stringProvider.getTeamReportsGroupTitle(),
                                0,
                                showArrow = true
                            )

                            components.add(
                                0,
                                ComponentData(
                                    GroupComponent(header, it),
                                    IdComponent(9)
                                )
                            )
                        }
                    }
                }

                //after add users
                api.getEmployees(managerId).onErrorReturn {
                    // Any error yields no employees, so the non-empty branch below is skipped
                    // entirely and the result can contain only the reports group.
                    return@onErrorReturn arrayListOf()
                }.blockingGet()
            } else {
                // Reads the current filter maps from both repositories for the request.
                getUsersByFilters(managerId, formRepository.fetch(), groupRepository.fetch())
            }

            //prepare users list
            val newUsers = users.map { bean ->
                //create description
                val description = stringProvider.getUserMaterialProgressDescription(
                    bean.totalPassedMaterials,
                    bean.totalMaterials
                )

                //create data components
                val dataComponents = arrayOf(
                    IdComponent(bean.id),
                    TitleDescriptionComponent(bean.name ?: "", description),
                    ArcSectorComponent(
                        arrayOf(
                            SectorItemWithoutContext(
                                colorProvider.getCorrectColor(),
                                if (bean.totalMaterials > 0) bean.totalPassedMaterials.toFloat() else 0f
                            ),
                            SectorItemWithoutContext(
                                colorProvider.getWrongColor(),
                                if (bean.totalMaterials > 0) bean.totalFailedMaterials.toFloat() else 0f
                            )
                        ), bean.totalMaterials
                    ),
                    bean.lastActiveDate?.let { lastActiveDate -> StringDateComponent(lastActiveDate) }
                        ?: StringDateComponent(stringProvider.getUserNotActivityInList()),
                    TypeIdComponent(2),
                    ItemComponent(bean)
                )

                //create component data
                ComponentData(*dataComponents)
            }

            //build groups
            if (newUsers.isNotEmpty()) {
                //add manager at first position if he is not the current user
                if (managerBean != null && managerBean.id != userStorage.getUser().id) {
                    // The manager card is added only when the list has users and the manager is
                    // not the logged-in user. Index 0 places it ahead of the reports group.
                    components.add(0, ComponentData(
                        IdComponent(12),
                        ImageComponent(managerBean.image),
                        ImageErrorDescComponent(errorDescProvider.getAvatarStub()),
                        TitleDescriptionComponent(
                            managerBean.name,
                            stringProvider.getManagerWidgetTitle()
                        ),
                        TypeIdComponent(0),
                        ItemComponent(managerBean)
                    ))
                }

                //create manager users group
                val managersList = users.filter { it.isChief }.map { manager ->
                    val cd = ComponentData(
                        IdComponent(manager.id),
                        TypeIdComponent(1),
                        TitleDescriptionComponent(
                            manager.name ?: "",
                            stringProvider.getManagerUserCount(manager.employeesCount)
                        ),
                        ImageComponent(manager.image),
                        ImageErrorComponent(errorDescProvider.getAvatarStubResource()),
                        ItemComponent(manager)
                    )

                    // A chief with zero employees gets a lock marker on their entry.
                    if (manager.employeesCount == 0) {
                        cd += IsLockComponent
                    }

                    // Only employees with isChief appear here, and they also stay in the all-users
                    // group built below.
                    cd
                }

                // The chiefs group is added only if at least one chief exists. Its header position
                // is the current list size, for example 2 when the manager card and reports group
                // come before it.
                if (managersList.isNotEmpty()) {
                    val statusHeader = ComponentData()
                    statusHeader += HeaderComponent(stringProvider.getManagersGroupTitle(), components.size)
                    components.add(
                        ComponentData(
                            GroupComponent(statusHeader, managersList),
                            IdComponent(11)
                        )
                    )
                }

                //add all users list
                val usersHeader = ComponentData()
                // The title includes the user count, and the position is the list size at this
                // point. For example, it is 3 after the manager card, reports and chiefs groups.
                usersHeader += HeaderComponent(
                    stringProvider.getUsersGroupTitle(newUsers.size),
                    components.size
                )
                // Always appended last, so the all-users group follows every other group.
                components.add(
                    ComponentData(
                        GroupComponent(
                            usersHeader,
                            newUsers
                        ), IdComponent(10)
                    )
                )
            }

            // Emits a read-only copy, so later changes to the local mutable list cannot reach
            // subscribers.
            emitter.onSuccess(components.toList())
        }
    }

    /**
     * Recognizes the same four type strings as the description and id lookups. A new report type
     * must be added to all three, or it gets an empty title.
     */
    private fun getReportTitleByType(type: String?): String {
        return when (type) {
            "materials_passing" -> stringProvider.getReportMaterialsPassingTitle()
            "tests_average_passing" -> stringProvider.getReportTestsAveragePassingTitle()
            "users_activity" -> stringProvider.getReportUsersActivityTitle()
            "tests_scores" -> stringProvider.getReportScoresTitle()
            else -> ""
        }
    }

    /**
     * Null or unrecognized types give an empty description.
     */
    private fun getReportDescriptionByType(type: String?): String {
        return when (type) {
            "materials_passing" -> stringProvider.getReportMaterialsPassingDescription()
            "tests_average_passing" -> stringProvider.getReportTestsAveragePassingDescription()
            "users_activity" -> stringProvider.getReportUsersActivityDescription()
            "tests_scores" -> stringProvider.getReportScoresDescription()
            else -> ""
        }
    }

    /**
     * These ids go into the report IdComponent, and unrecognized types all share id 0.
     */
    private fun getReportIdByType(type: String?): Int {
        return when (type) {
            "materials_passing" -> 2
            "tests_average_passing" -> 7
            "users_activity" -> 1
            "tests_scores" -> 8
            else -> 0
        }
    }

    /**
     * Reports the current connection state from the network provider, and nothing in this class
     * calls it.
     */
    fun isOnline() = networkStateProvider.isConnected()

    /**
     * Blocks the caller until the filtered request finishes. Errors return an empty mutable list
     * instead of throwing.
     */
    fun getUsersByFilters(
        managerId: Int,
        formFilter: Map<Int, List<String>>,
        groupFilter: Map<String, List<Int>>
    ): MutableList<EmployeeListBean> {
        return api.getUsersByFilters(
            managerId,
            formFilter,
            groupFilter
        )
            .onErrorReturn { arrayListOf() }
            .blockingGet().toMutableList()
    }

    /**
     * True when either repository holds a saved filter, which sends getUsers down the filtered
     * branch without reports.
     */
    fun hasFilters(): Boolean {
        return !formRepository.isEmpty() || !groupRepository.isEmpty()
    }
     /**
      * Empties both repositories, so the next getUsers call takes the unfiltered path and loads
      * reports again.
      */
     fun clearFilters() {
        formRepository.clear()
        groupRepository.clear()
    }

}
