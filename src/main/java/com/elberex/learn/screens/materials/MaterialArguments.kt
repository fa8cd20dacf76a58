package com.elberex.learn.screens.materials

import com.elberex.screens.ScreenArguments

/**
 * The interactions of a training's material (id); isAvailable tells whether they can be opened.
 */
class MaterialArguments(val isAvailable: Boolean, val trainingId: Int, val id: Int) : ScreenArguments
