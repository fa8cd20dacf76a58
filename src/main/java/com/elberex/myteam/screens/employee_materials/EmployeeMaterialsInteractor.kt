/*
 * Loads an employee's learning materials and shapes them for a list screen with filter chips and
 * status groups. getMaterials fetches the response and turns each raw material into a
 * MaterialListBean, choosing a mapper by its type string and a MaterialStatus from its progress
 * status. getFilterItems and getFilteredMaterials take lists of those beans. One builds the chip
 * component, and the other buckets the beans by status. The API type strings ("tests", "events"
 * and so on) link the two directions: getMaterials maps them to ResultType, and getFilterItems
 * maps ResultType back to the same strings for the chips.
 */
package com.elberex.myteam.screens.employee_materials

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.MaterialGroupBean
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ResultType
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.FilterItemProvider
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.data.ImageAttr
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsMaterialDto
import com.elberex.myteam.services.dtos.employee_materials.LastActive
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import java.util.LinkedList
import javax.inject.Inject

/**
 * Keeps no state between calls except the injected services and the availability provider set once
 * in init.
 */
class EmployeeMaterialsInteractor @Inject constructor(
        private val teamApiService: MyTeamApiService,
        private val contextService: MyTeamContextService,
        private val stringProvider: MyTeamStringProvider,
        private val filterProvider: FilterItemProvider) : Interactor() {

    /**
     * Not injected like the constructor services; it is looked up in the application assembly and
     * read only by isAchievementsEnabled.
     */
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider

    init {
        // Runs at construction, so the application and its assembly must be ready before this
        // interactor is built.
        moduleAvailabilityProvider = BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)
    }


    fun isOnline(): Boolean = contextService.isOnline()


    fun getImageAttrs(type: String): ImageAttr = contextService.getImageAttrs(type)

    //Данные для списка и шапки
    fun getMaterials(userId: Int, managerId: Int): Single<Pair<LastActive, List<MaterialListBean>>> {
        // Pairs the response's user block with the mapped list; mapNotNull drops any material
        // whose type is not one of the five known strings, so unknown types never reach the
        // screen.
        return teamApiService.getEmployeeMaterials(userId, managerId).map {
            return@map it.user to it.materials.mapNotNull { material ->
                val status = when (material.progress.status) {
                    "success" -> MaterialStatus.PASSED
                    "fail" -> MaterialStatus.FAILED
                    else -> MaterialStatus.NOT_PASSED_YET
                }

                // The status is chosen before the type, so every mapper gets it. Any progress
                // status other than "success" or "fail" becomes NOT_PASSED_YET. For example, type
                // "tests" with status "fail" goes to mapTest and yields ResultType.Test with
                // FAILED.
                when (material.type) {
                    "interviews" -> mapSurvey(material, status)
                    "events" -> mapEvent(material, status)
                    "trainings" -> mapTraining(material, status)
                    "tests" -> mapTest(material, status)
                    "learning_programs" -> mapProgram(material, status)
                    else -> null
                }
            }
        }
    }

    /**
     * Events put the event progress status in the fourth slot and use zeros for the turn count and
     * both time values.
     */
    private fun mapEvent(material: EmployeeDetailsMaterialDto, status: MaterialStatus): MaterialListBean {
        return MaterialListBean(material.id, material.name, material.image,
                material.progress.eventProgress.status, 0, 0L, 0L,
                material.order, status, ResultType.Events,
                false, true, false, false, 0, 0)
    }

    /**
     * Takes the current turn, turn count, completion date and test time from testProgress; the
     * checking flag is true only when isChecking equals 1.
     */
    private fun mapTest(material: EmployeeDetailsMaterialDto, status: MaterialStatus) =
            MaterialListBean(material.id, material.name, material.image,
                    material.progress.testProgress.currentTurn,
                    material.progress.testProgress.turnsCount,
                    material.progress.testProgress.completeDate,
                    material.progress.testProgress.testTime,
                    material.order, status, ResultType.Test,
                    false, true, false,
                    material.progress.testProgress.isChecking == 1, 0, 0)


    /**
     * Uses the wide image and falls back to the plain image only when the wide one is null; the
     * progress values come from the final test, not the training itself.
     */
    private fun mapTraining(material: EmployeeDetailsMaterialDto, status: MaterialStatus): MaterialListBean {
        return MaterialListBean(material.id, material.name, material.imageWide
                ?: material.image,
                material.progress.finalTestProgress.currentTurn,
                material.progress.finalTestProgress.turnsCount,
                material.progress.finalTestProgress.completeDate,
                material.progress.finalTestProgress.testTime,
                material.order, status, ResultType.Training,
                false, true, false, false, 0, 0)
    }

    /**
     * Surveys have no turns, so the fourth slot is 0; the question count and competeDate fill the
     * count and date slots.
     */
    private fun mapSurvey(material: EmployeeDetailsMaterialDto, status: MaterialStatus) =
            MaterialListBean(material.id, material.name, material.image, 0,
                    material.progress.interviewProgress.questions,
                    material.progress.interviewProgress.competeDate, 0L,
                    material.order, status, ResultType.Survey,
                    false, true, false, false, 0, 0)

    /**
     * Unlike trainings, programs take imageWide with no fallback; a null percent becomes 0 and a
     * null lastActive becomes 0L.
     */
    private fun mapProgram(material: EmployeeDetailsMaterialDto, status: MaterialStatus): MaterialListBean =
            MaterialListBean(material.id, material.name, material.imageWide,
                    material.progress.percent ?: 0, 0,
                    material.progress.lastActive ?: 0L, 0L,
                    material.order, status, ResultType.LearningPrograms,
                    false, true, false, false, 0, 0)

    /**
     * Returns one ComponentData holding the selected tag and the chip list. Example: materials of
     * types Test and Events with Test selected give the tests text as the selected tag, types
     * ["tests", "events"], and two chips in the provider's order.
     */
    fun getFilterItems(materials: List<MaterialListBean>, selectedFilter: ResultType): List<ComponentData> {
        // An empty input gives no filter component at all, rather than a component with no chips.
        if (materials.isEmpty()) return emptyList()

        val data = ComponentData()
        val items = mutableListOf<ComponentData>()
        val types = mutableListOf<String>()
        // distinct means each type adds one chip string and at most one selected tag, however many
        // materials share it.
        materials.map { it.type }.distinct().apply {
            forEach { type ->
                if (type == selectedFilter) when (type) {
                    ResultType.LearningPrograms ->
                        data += SelectedTagComponent(stringProvider.getFilterLearningProgramsText())
                    ResultType.Training -> data += SelectedTagComponent(stringProvider.getFilterCoursesText())
                    ResultType.Test -> data += SelectedTagComponent(stringProvider.getFilterTestsText())
                    ResultType.Survey -> data += SelectedTagComponent(stringProvider.getFilterSurveysText())
                    ResultType.Events -> data += SelectedTagComponent(stringProvider.getFilterEventsText())
                    else -> {}
                }

                // This is the reverse of the string-to-type mapping in getMaterials; any other
                // ResultType adds no chip.
                when (type) {
                    ResultType.LearningPrograms -> types += "learning_programs"
                    ResultType.Training -> types += "trainings"
                    ResultType.Test -> types += "tests"
                    ResultType.Survey -> types += "interviews"
                    ResultType.Events -> types += "events"
                    else -> {}
                }
            }

        }

        //Формируем список элементов для отображения в фильтре (чипсы)
        filterProvider.getFiltersOrderedByModuleList(types).apply {
            // Chip order comes from getFiltersOrderedByModuleList, not from the order of the
            // materials. A string outside the five cases still adds an element, but with no tag or
            // type.
            forEach {
                val element = ComponentData()
                when (it) {
                    "learning_programs" -> {
                        element += TagComponent(stringProvider.getFilterLearningProgramsText())
                        element += TypeStringComponent("learning_programs")
                    }
                    "trainings" -> {
                        element += TagComponent(stringProvider.getFilterCoursesText())
                        element += TypeStringComponent("trainings")
                    }
                    "tests" -> {
                        element += TagComponent(stringProvider.getFilterTestsText())
                        element += TypeStringComponent("tests")
                    }
                    "interviews" -> {
                        element += TagComponent(stringProvider.getFilterSurveysText())
                        element += TypeStringComponent("interviews")
                    }
                    "events" -> {
                        element += TagComponent(stringProvider.getFilterEventsText())
                        element += TypeStringComponent("events")
                    }

                }
                items += element
            }
        }


        // When no material type equals the selected filter (for example ResultType.None), an empty
        // selected tag is added so the component always carries one.
        if (data.data[SelectedTagComponent::class.java] !is SelectedTagComponent)
            data += SelectedTagComponent("")
        data += TagListComponent(items)


        return listOf(data)
    }

    /**
     * ResultType.None keeps every material; any other filter keeps only that type. Within each
     * status group, the input order is kept.
     */
    fun getFilteredMaterials(materials: List<MaterialListBean>, filter: ResultType):
            Map<MaterialGroupBean, List<MaterialListBean>> {
        if (materials.isEmpty()) return emptyMap()

        val result = mutableMapOf<MaterialGroupBean, List<MaterialListBean>>()
        val data = if (filter == ResultType.None) materials else materials.filter { it.type == filter }
        val failed = LinkedList<MaterialListBean>()
        val passed = LinkedList<MaterialListBean>()
        val awaiting = LinkedList<MaterialListBean>()
        data.forEach {
            // Any status beyond the three goes into a new throwaway list, so such materials are
            // dropped from all groups.
            val list = when (it.status) {
                MaterialStatus.NOT_PASSED_YET -> awaiting
                MaterialStatus.PASSED -> passed
                MaterialStatus.FAILED -> failed
                else -> mutableListOf()
            }
            list += it
        }
        // If at least one material survives the filter, all three groups are added, even empty
        // ones, each key holding its size. Example: 2 awaiting, 0 failed and 1 passed give three
        // entries with counts 2, 0 and 1, in the insertion order of mutableMapOf. A filter that
        // matches nothing returns an empty map.
        if (failed.size + awaiting.size + passed.size > 0) {
            result[MaterialGroupBean(MaterialStatus.NOT_PASSED_YET, awaiting.size)] = awaiting
            result[MaterialGroupBean(MaterialStatus.FAILED, failed.size)] = failed
            result[MaterialGroupBean(MaterialStatus.PASSED, passed.size)] = passed
        }
        return result
    }

    /**
     * Reads the provider resolved in init for the "achievements" module.
     */
    fun isAchievementsEnabled(): Boolean =
            moduleAvailabilityProvider.isModuleAvailable("achievements")
}
