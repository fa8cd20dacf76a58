/*
 * Envelope whose success list MyTeamConverter maps into employee rows.
 */
package com.elberex.myteam.services.dtos.employees

import com.elberex.core.data.api.BaseElberexBean

class EmployeesResponse : BaseElberexBean<List<EmployeeDto>, Any>()
