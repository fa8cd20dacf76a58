package com.elberex.learn.screens

import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.ScreenArguments

/**
 * An interaction to answer: from is the mark of the screen that opened it, onComplete hears
 * whether a mandatory one was answered right.
 */
class TestInteractionScreenArguments(
    val interactionId: Int,
    private val from: String?,
    val onComplete: (Boolean) -> Unit
) : ScreenArguments {

    fun isFromVideo(): Boolean = from == LearnAndroidRouter.TRAINING_VIDEO
}
