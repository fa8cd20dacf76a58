/*
 * Carries the user id the conditions screen is opened with.
 */
package com.elberex.rating.screens.conditions

import com.elberex.screens.ScreenArguments

class ConditionsArguments(val userId: Int) : ScreenArguments
