/*
 * Arguments of the program video screen: the program and the material within it.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.screens.ScreenArguments

class ProgramVideoScreenArguments(val programId: Int, val materialId: Int) : ScreenArguments
