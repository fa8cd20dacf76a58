/*
 * Carries the title text that the city drop-down screen opens with.
 */
package com.elberex.authorization.screens.info.city

import com.elberex.screens.ScreenArguments

class InfoCityDropDownArguments(val title: String) : ScreenArguments
