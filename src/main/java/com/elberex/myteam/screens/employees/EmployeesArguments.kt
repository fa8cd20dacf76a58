package com.elberex.myteam.screens.employees

import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.screens.ScreenArguments

/** The manager whose team is listed; null for the current user's own team. */
class EmployeesArguments(val manager: EmployeeListBean?) : ScreenArguments
