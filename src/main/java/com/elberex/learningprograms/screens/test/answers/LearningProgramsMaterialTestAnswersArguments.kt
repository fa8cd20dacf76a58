package com.elberex.learningprograms.screens.test.answers

import com.elberex.screens.ScreenArguments

/**
 * isShowBestResult: the best stored attempt, else the attempt just finished; position: the question to open.
 */
class LearningProgramsMaterialTestAnswersArguments(val id: Int, val isShowBestResult: Boolean, val position: Int) : ScreenArguments
