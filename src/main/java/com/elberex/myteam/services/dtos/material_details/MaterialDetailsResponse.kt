package com.elberex.myteam.services.dtos.material_details

import com.elberex.core.data.api.BaseElberexBean

/**
 * The employees who were given one material, with their status in it.
 */
class MaterialDetailsResponse : BaseElberexBean<List<MaterialDetailsResponse.EmployeeStatus>, Any>() {
    class EmployeeStatus(val id: Int, val firstname: String?, val lastname: String?, val status: String?)
}
