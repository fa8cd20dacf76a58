package com.elberex.myteam.screens.employee_materials

import com.elberex.core.data.ResultType
import com.elberex.screens.ScreenArguments

/** Whose materials are listed, for which manager, first filtered by one kind (None for all). */
class EmployeeMaterialsArg(val userName: String, val userId: Int, val managerId: Int, val filter: ResultType) : ScreenArguments
