/*
 * Passes the material id and the best-result flag to the grid-answers screen.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import com.elberex.screens.ScreenArguments

class LearningProgramsMaterialTestGridAnswersArguments(val id: Int, val isShowBestResult: Boolean) :
    ScreenArguments
