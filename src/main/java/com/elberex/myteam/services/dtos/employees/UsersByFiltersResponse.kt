/*
 * Holds the employees that match a filter; a null list maps to empty.
 */
package com.elberex.myteam.services.dtos.employees

class UsersByFiltersResponse(val users: List<EmployeeDto>?)
