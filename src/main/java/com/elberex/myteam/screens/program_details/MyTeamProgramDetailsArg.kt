package com.elberex.myteam.screens.program_details

import com.elberex.screens.ScreenArguments

/** An employee's progress in one learning program, as seen by the manager. */
data class MyTeamProgramDetailsArg(
    val userName: String,
    val userId: Int,
    val managerId: Int,
    val programId: Int
) : ScreenArguments
