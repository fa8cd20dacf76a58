/*
 * Carries the id of the user whose detalization is shown.
 */
package com.elberex.rating.screens.detalization

import com.elberex.screens.ScreenArguments

data class DetalizationArguments(val userId: Int) : ScreenArguments
