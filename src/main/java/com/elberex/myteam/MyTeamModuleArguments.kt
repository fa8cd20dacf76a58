package com.elberex.myteam

import com.elberex.modules.ModuleArguments
import com.elberex.myteam.screens.employee_details.EmployeeDetailsArgument

/**
 * tab: "my-team" or "myteam-users" (employees), "myteam-materials", or "myteam-user-details" with
 * the employee; skipHome opens the employee without the team home under it.
 */
class MyTeamModuleArguments(
    val tab: String,
    val skipHome: Boolean,
    val employee: EmployeeDetailsArgument?
) : ModuleArguments
