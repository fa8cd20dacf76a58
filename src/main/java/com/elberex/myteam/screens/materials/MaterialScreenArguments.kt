package com.elberex.myteam.screens.materials

import com.elberex.screens.ScreenArguments

/** The manager whose team's materials are listed; null for the current user. */
class MaterialScreenArguments(val managerId: Int?) : ScreenArguments
