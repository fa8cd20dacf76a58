/*
 * Envelope whose payload is one material together with the employees given it and the status of
 * each.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.core.data.api.BaseElberexBean

class MaterialFullDetailsResponse : BaseElberexBean<MaterialFullDetailsResponse.Details, Any>() {
    class Details(val material: MaterialDto, val employees: List<MaterialDetailsResponse.EmployeeStatus>)
}
