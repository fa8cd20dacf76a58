package com.elberex.learn.screens.final_test.details

import com.elberex.screens.ScreenArguments

/**
 * The final test of a training; isShowBest shows the best attempt, else the last one.
 */
class FinalTestDetailsArguments(val finalTestId: Int, val isShowBest: Boolean) : ScreenArguments
