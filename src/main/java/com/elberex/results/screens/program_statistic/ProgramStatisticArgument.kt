/*
 * Carries the id of the learning program whose statistic is shown.
 */
package com.elberex.results.screens.program_statistic

import com.elberex.screens.ScreenArguments

class ProgramStatisticArgument(val progId: Int) : ScreenArguments
