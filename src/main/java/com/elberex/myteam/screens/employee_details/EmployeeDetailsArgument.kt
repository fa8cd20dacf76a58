package com.elberex.myteam.screens.employee_details

import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.screens.ScreenArguments

/**
 * The employee whose card is shown, by which manager, and whether badges may be awarded there.
 */
class EmployeeDetailsArgument(
    val employee: EmployeeListBean,
    val headerData: HeaderData,
    val managerId: Int,
    val enableRewardsActions: Boolean,
    val needUpdate: Boolean = false
) : ScreenArguments
