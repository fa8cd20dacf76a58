package com.elberex.learn.screens.final_test.answers

import com.elberex.screens.ScreenArguments

/**
 * The answers of a training's final test, opened at the question of initialPosition.
 */
class FinalTestAnswersArguments(val finalTestId: Int, val initialPosition: Int, val isShowBest: Boolean) : ScreenArguments
