package com.elberex.myteam.services.dtos.employee_details

import com.elberex.core.data.RewardDto

/**
 * An employee's materials with their badges.
 */
class EmployeeDetailsResponse(
    val materials: List<EmployeeDetailsMaterialDto>?,
    val badges: List<RewardDto>?,
    val categories: List<EmployeeDetailsDto.CategoryDto>?
)
