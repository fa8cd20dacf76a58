/*
 * Carries the title shown at the top of the region selection list.
 */
package com.elberex.authorization.screens.info.region

import com.elberex.screens.ScreenArguments

class InfoRegionDropDownArguments(
    val title: String
) : ScreenArguments
