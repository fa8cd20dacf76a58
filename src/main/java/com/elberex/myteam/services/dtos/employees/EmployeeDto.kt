package com.elberex.myteam.services.dtos.employees

import com.elberex.core.data.api.ApiFile

/**
 * One employee of a manager's team; lastActive is a Unix time in seconds, absent when never active.
 */
class EmployeeDto(
    val id: Int,
    val firstname: String?,
    val lastname: String?,
    val avatar: ApiFile?,
    val lastActive: Long?,
    val isChief: Boolean,
    val employeesCount: Int,
    val progress: EmployeesProgressDto?
)
