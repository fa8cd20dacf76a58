/*
 * Pairs one user's id and name with that user's list of materials.
 */
package com.elberex.myteam.services.dtos.employee_materials

import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsMaterialDto

class EmployeeMaterialsResponse(
    val user: LastActive,
    val materials: List<EmployeeDetailsMaterialDto>
)
