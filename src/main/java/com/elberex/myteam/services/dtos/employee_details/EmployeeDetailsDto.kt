/*
 * Holds a parsed employee card with the profile and its group names nested inside. CategoryDto is
 * also the category type of EmployeeDetailsResponse, and badges point to it by categoryId.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.elberex.core.data.RewardDto
import com.elberex.core.data.api.ApiFile
import com.elberex.core.view.results_widget.ResultData

/**
 * An employee's card: results per material kind, badges with their categories, and the profile.
 */
class EmployeeDetailsDto(
    val results: Array<ResultData>?,
    val badges: List<RewardDto>?,
    val categories: List<CategoryDto>?,
    val profile: Profile
) {
    /**
     * The name may be null; MyTeamConverter puts "" in its place.
     */
    class CategoryDto(val id: Int, val name: String?)

    class Profile(
        val id: Int,
        val firstname: String,
        val lastname: String,
        val avatar: ApiFile?,
        val lastActive: Long,
        val phone: String,
        val email: String,
        val formAnswers: List<FormAnswer>?,
        val groups: Groups?
    )

    class FormAnswer(val name: String, val answer: String)

    /**
     * Each group level is a Named whose name may be null.
     */
    class Groups(
        val region: Region,
        val role: Named,
        val position: Named,
        val team: Named,
        val department: Named,
        val assignment: Named
    )

    /**
     * A region carries its own name and its city's, and either may be null.
     */
    class Region(val name: String?, val city: Named)

    class Named(val name: String?)
}
