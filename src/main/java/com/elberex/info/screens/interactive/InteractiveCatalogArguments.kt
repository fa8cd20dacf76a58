package com.elberex.info.screens.interactive

import com.elberex.screens.ScreenArguments

/**
 * The id of the category whose interactive catalogue is shown.
 */
class InteractiveCatalogArguments(val id: Int) : ScreenArguments
