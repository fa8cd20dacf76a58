package com.elberex.myteam.services.dtos.employees

/**
 * How many materials of one kind the employee was given, passed and failed.
 */
class EmployeesDetailsProgressDto(
    val total: Int,
    val passed: Int,
    val failed: Int
)
