package com.elberex.learn.screens.presentation.scorm

import com.elberex.learn.screens.sections.MaterialWatchedCallback
import com.elberex.screens.ScreenArguments

/**
 * A training's SCORM course with the data it saved last; the callback hears each new state.
 */
class ScormArguments(val trainingId: Int, val data: String?, val callback: MaterialWatchedCallback) : ScreenArguments
