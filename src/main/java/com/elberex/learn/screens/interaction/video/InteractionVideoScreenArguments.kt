package com.elberex.learn.screens.interaction.video

import com.elberex.screens.ScreenArguments

/**
 * A video interaction; function hears that it was watched to the end.
 */
class InteractionVideoScreenArguments(val interactionId: Int, val from: String?, val function: (Boolean) -> Unit) : ScreenArguments
