package com.elberex.core.screens.presentation

import com.elberex.screens.ScreenArguments

/**
 * url names the downloaded archive of the presentation; a null title shows the default label.
 */
open class PresentationArguments(val url: String, val title: String?) : ScreenArguments
