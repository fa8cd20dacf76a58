/*
 * Arguments marker for the learning programs main screen; it carries no data.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.screens.ScreenArguments

class LearningProgramsScreenArguments : ScreenArguments
