package com.elberex.core.screens.rewards_cmn.fabs

import com.elberex.screens.ScreenArguments

/**
 * The employee (fabType) whose badges a manager (screenType) awards or revokes.
 */
class FabsArg(val fabType: Int, val screenType: Int?) : ScreenArguments
