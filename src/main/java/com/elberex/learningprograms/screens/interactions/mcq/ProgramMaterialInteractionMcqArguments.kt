package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.screens.ScreenArguments

/**
 * fromMenu: opened from the interactions list rather than from the video; onComplete gets whether a required one was passed.
 */
class ProgramMaterialInteractionMcqArguments(
    val materialId: Int,
    val interactionId: Int,
    val fromMenu: Boolean,
    val onComplete: (Boolean) -> Unit
) : ScreenArguments
