/*
 * Arguments of the video interaction screen: the material and the interaction within it.
 */
package com.elberex.learningprograms.screens.interactions.video

import com.elberex.screens.ScreenArguments

class ProgramMaterialInteractionVideoScreenArguments(val materialId: Int, val interactionId: Int) : ScreenArguments
