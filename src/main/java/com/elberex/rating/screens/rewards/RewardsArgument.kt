/*
 * Carries the id of the user whose badges are shown.
 */
package com.elberex.rating.screens.rewards

import com.elberex.screens.ScreenArguments

class RewardsArgument(val userId: Int) : ScreenArguments
