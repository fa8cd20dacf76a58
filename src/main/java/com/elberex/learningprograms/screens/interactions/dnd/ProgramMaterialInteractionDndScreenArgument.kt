package com.elberex.learningprograms.screens.interactions.dnd

import com.elberex.screens.ScreenArguments

/**
 * fromScreen: opened from the interactions list rather than from the video; onComplete gets whether a required one was passed.
 */
class ProgramMaterialInteractionDndScreenArgument(
    val materialId: Int,
    val interactionId: Int,
    val fromScreen: Boolean,
    val onComplete: (Boolean) -> Unit
) : ScreenArguments
