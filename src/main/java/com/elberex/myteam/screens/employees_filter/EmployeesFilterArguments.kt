/*
 * Nullable title, manager and group values passed when opening the employee filter screen.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.screens.ScreenArguments

class EmployeesFilterArguments(
    val title: String?,
    val managerId: Int?,
    val groupId: Int?,
    val groupType: String?
) : ScreenArguments
