package com.elberex.learningprograms.screens.description

import com.elberex.core.data.ComponentData
import com.elberex.screens.ScreenArguments

/**
 * The header, progress and rating of the program as its details screen shows them.
 */
class DescriptionDetailsArguments(
    val programId: Int,
    val header: ComponentData?,
    val programProgressComponent: ComponentData?,
    val ratingComponent: ComponentData?,
    val isPassedProgram: Boolean,
    val isFeedbackAvailable: Boolean
) : ScreenArguments
