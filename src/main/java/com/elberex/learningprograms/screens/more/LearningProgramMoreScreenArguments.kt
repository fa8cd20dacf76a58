/*
 * Screen arguments: a category id (default 0) and seven filter flags, all false by default.
 */
package com.elberex.learningprograms.screens.more

import com.elberex.screens.ScreenArguments

class LearningProgramMoreScreenArguments(val categoryId: Int = 0, var filters: BooleanArray = BooleanArray(7)) : ScreenArguments
