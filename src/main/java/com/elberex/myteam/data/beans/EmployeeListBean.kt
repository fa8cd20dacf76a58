package com.elberex.myteam.data.beans

import com.elberex.core.data.api.Image
import java.io.Serializable

/**
 * An employee in a team list, with how many of the materials given were passed and failed.
 */
class EmployeeListBean(
    val id: Int,
    val name: String,
    val image: Image,
    val totalPassedMaterials: Int,
    val totalMaterials: Int,
    val totalFailedMaterials: Int,
    val lastActiveDate: String?,
    val isChief: Boolean,
    val employeesCount: Int
) : Serializable
