package com.elberex.learn.screens.presentation.html

import com.elberex.screens.ScreenArguments

/**
 * A training's HTML presentation; watchedCallback hears that it was opened.
 */
class HtmlArguments(val trainingId: Int, val watchedCallback: () -> Unit) : ScreenArguments
