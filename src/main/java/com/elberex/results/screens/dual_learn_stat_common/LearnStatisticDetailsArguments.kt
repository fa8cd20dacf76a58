package com.elberex.results.screens.dual_learn_stat_common

import com.elberex.screens.ScreenArguments

/** A course's statistic; tab 0 scores, 1 time, 2 schedule. */
class LearnStatisticDetailsArguments @JvmOverloads constructor(
    val trainingId: Int,
    val tab: Int = 0
) : ScreenArguments
