/*
 * Carries the id of the program whose details screen opens.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.screens.ScreenArguments

class LearningProgramDetailsArgument(val id: Int) : ScreenArguments
