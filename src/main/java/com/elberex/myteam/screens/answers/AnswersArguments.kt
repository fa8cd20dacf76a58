package com.elberex.myteam.screens.answers

import com.elberex.core.view.adapters.header_expandable.Status
import com.elberex.myteam.data.HeaderData
import com.elberex.screens.ScreenArguments

/**
 * One employee's answers to a material: type is "tests", "trainings" (the final test) or
 * "interviews" (a survey, which has no result status).
 */
class AnswersArguments(
    val headerData: HeaderData,
    val status: Status?,
    val materialId: Int,
    val userId: Int,
    val userName: String,
    val type: String,
    val managerId: Int
) : ScreenArguments
