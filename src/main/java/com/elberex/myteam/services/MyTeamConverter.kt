/*
 * Maps server responses for the team screens into beans and fills the gaps in nullable fields. A
 * missing list becomes empty, a missing text becomes "", and a name is made only from the parts
 * that are present. Every method is independent; the time handler is used only to format
 * last-active dates. An employee row sums progress over the kinds that are present. Employee
 * details split into a reward component, built from categories and awarded badges, and a material
 * list.
 */
package com.elberex.myteam.services

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.api.Image
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.dataset.Pair
import com.elberex.myteam.data.beans.AnswerStatus
import com.elberex.myteam.data.beans.EmployeeDetailsMaterialBean
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean
import com.elberex.myteam.data.beans.MaterialListBean
import com.elberex.myteam.data.beans.Question
import com.elberex.myteam.services.dtos.answers.AnswersResponse
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsResponse
import com.elberex.myteam.services.dtos.employees.EmployeeDto
import com.elberex.myteam.services.dtos.employees.EmployeesResponse
import com.elberex.myteam.services.dtos.employees.UsersByFiltersResponse
import com.elberex.myteam.services.dtos.material_details.MaterialDetailsResponse
import com.elberex.myteam.services.dtos.materials.MaterialsResponse
import javax.inject.Inject

/**
 * Turns the team answers of the server into the beans the screens list.
 */
class MyTeamConverter @Inject constructor(private val timeHandler: ElberexTimeHandler) {

    fun mapToListMaterialListBean(response: MaterialsResponse): List<MaterialListBean> =
        response.success.orEmpty().map {
            MaterialListBean(it.id, it.type, it.name, it.progress.total, it.progress.passed, it.progress.failed)
        }

    fun mapToListMaterialDetailEmployeeBean(response: MaterialDetailsResponse): List<MaterialDetailEmployeeBean> =
        response.success.orEmpty().map {
            // Absent name parts are dropped before joining. Firstname "A" with no lastname gives
            // "A" with no trailing space, and two absent parts give "".
            MaterialDetailEmployeeBean(it.id, listOfNotNull(it.firstname, it.lastname).joinToString(" "), it.status)
        }

    fun convert(response: AnswersResponse): Map<AnswerStatus, List<Question>> =
        response.success.orEmpty().groupBy({ AnswerStatus.of(it.status) }) {
            // A null text becomes "" and null options become an empty list.
            Question(it.id, it.text ?: "", it.options.orEmpty())
        }

    fun mapToListEmployeeListBean(response: EmployeesResponse): List<EmployeeListBean> =
        response.success.orEmpty().map(::toBean)

    /**
     * Uses the same row mapping as the other overload; here the list sits under users.
     */
    fun mapToListEmployeeListBean(response: UsersByFiltersResponse): List<EmployeeListBean> =
        response.users.orEmpty().map(::toBean)

    fun mapToListEmployeeDetailsMaterialBean(response: EmployeeDetailsResponse): Pair<RewardDataComponent, List<EmployeeDetailsMaterialBean>> {
        val categories = response.categories.orEmpty().map {
            ComponentData(IdComponent(it.id), TitleDescriptionComponent(it.name ?: "", ""), ItemComponent(it))
        }
        // Only awarded badges become rewards. Each reward takes the name of the category whose id
        // matches its categoryId. The name is "" when no category matches or categories is null.
        val rewards = response.badges.orEmpty().filter { it.isAwarded }.map { dto ->
            val reward = Reward(dto, response.categories?.firstOrNull { it.id == dto.categoryId }?.name ?: "")
            ComponentData(
                IdComponent(dto.assignmentId ?: 0),
                ImageComponent(Image(dto.icon)),
                TitleDescriptionComponent(dto.scores.toString(), dto.name),
                ItemComponent(reward)
            )
        }
        val materials = response.materials.orEmpty().map {
            // The wide image is preferred, and the plain image is used when it is absent.
            EmployeeDetailsMaterialBean(it.id, it.name, it.type, it.imageWide ?: it.image, it.progress.status)
        }
        // This Pair is the imported dataset Pair, not Kotlin's.
        return Pair(RewardDataComponent(categories, rewards), materials)
    }

    private fun toBean(dto: EmployeeDto): EmployeeListBean {
        val progress = dto.progress
        // Only the kinds of progress that are present are summed. For example, tests passed 2 of 5
        // and events 1 of 3, with the other kinds null, give 3 passed of 8 total. With no progress
        // at all every sum is 0.
        val kinds = listOfNotNull(
            progress?.trainingsProgress, progress?.testsProgress, progress?.interviewsProgress,
            progress?.eventsProgress, progress?.learningProgramsProgress
        )
        return EmployeeListBean(
            dto.id,
            listOfNotNull(dto.firstname, dto.lastname).joinToString(" "),
            dto.avatar?.let { Image(it) } ?: Image(),
            kinds.sumOf { it.passed },
            kinds.sumOf { it.total },
            kinds.sumOf { it.failed },
            dto.lastActive?.let { timeHandler.getDateWithYYYY(it) },
            dto.isChief,
            dto.employeesCount
        )
    }
}
