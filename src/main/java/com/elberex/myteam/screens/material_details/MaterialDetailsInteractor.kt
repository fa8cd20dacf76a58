package com.elberex.myteam.screens.material_details

import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.dtos.material_details.MaterialDetailsResponse
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class MaterialDetailsInteractor @Inject constructor(private val api: MyTeamApiService) : Interactor() {

    /** The team members who were given the material, with their status in it. */
    fun getEmployees(type: String, materialId: Int, managerId: Int): Single<List<MaterialDetailsResponse.EmployeeStatus>> =
        api.getMaterialEmployeesNew(type, materialId, managerId).map { it.success?.employees.orEmpty() }
}
