package com.elberex.myteam.screens.home

import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.screens.ScreenArguments

/**
 * The tab to open and, for a team under another manager, that manager.
 */
class MyTeamHomeArguments(val tab: Int, val manager: EmployeeListBean?) : ScreenArguments {
    companion object {
        const val EMPLOYEES = 0
        const val MATERIALS = 1
    }
}
