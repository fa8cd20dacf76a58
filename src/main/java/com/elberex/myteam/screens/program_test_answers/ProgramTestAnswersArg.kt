package com.elberex.myteam.screens.program_test_answers

import com.elberex.core.data.api.Image
import com.elberex.screens.ScreenArguments

/** One test of a learning program that an employee took, with the program's image. */
class ProgramTestAnswersArg(
    val userName: String,
    val userId: Int,
    val managerId: Int,
    val programId: Int,
    val image: Image,
    val materialId: Int
) : ScreenArguments
