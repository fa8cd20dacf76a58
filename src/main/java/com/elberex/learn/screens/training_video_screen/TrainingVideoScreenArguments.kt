package com.elberex.learn.screens.training_video_screen

import com.elberex.screens.ScreenArguments

/**
 * The material whose video plays; from is the mark of the screen to go back to.
 */
class TrainingVideoScreenArguments(val trainingId: Int, val materialId: Int, val from: String?) : ScreenArguments
